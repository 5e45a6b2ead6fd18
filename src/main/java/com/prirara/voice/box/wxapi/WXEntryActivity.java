/*
 * Receives WeChat SDK callbacks. A successful login authorization stores the returned code on
 * UserManager and opens LoginActivity. A successful type 2 response sets CoinGetActivity's
 * coin-request flag. Every outcome closes this screen, except ERR_OK with any type other than 1 or
 * 2.
 */
package com.prirara.voice.box.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.prirara.voice.box.activity.LoginActivity;
import com.prirara.voice.box.login.UserManager;
import com.prirara.voice.box.me.CoinGetActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.Logger;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i("WXEntryActivity", "onCreate");
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The false argument turns off the SDK's app-signature check.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // The SDK parses the launching intent and dispatches it to onReq or onResp.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.i("WXEntryActivity", "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.i("WXEntryActivity", "weixin---baseResp.errCode = " + baseResp.errCode + ", type = " + baseResp.getType());
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                int type = baseResp.getType();
                switch (type) {
                    // Type 1 is an auth response, which is why the cast to SendAuth.Resp holds
                    // only in this branch.
                    case 1: {//登录授权
                        String code = ((SendAuth.Resp) baseResp).code;
                        Logger.i("WXEntryActivity", "weixin---code received");
                        // The code is handed over through the UserManager singleton, not as an
                        // intent extra.
                        UserManager.getInstance().wxCode = code;
                        Intent i = new Intent(this, LoginActivity.class);
                        startActivity(i);
                        finish();
                        break;
                    }
                    // Type 2 is a message-send (share) response; the static flag set before finish
                    // is its only lasting effect.
                    case 2: {
                        CoinGetActivity.shouldRequestCoin = true;
                        finish();
                        //分享成功
                        break;
                    }
                }
                break;
            // Denial, cancellation and any other error just close the screen, with no state
            // changed.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

}
