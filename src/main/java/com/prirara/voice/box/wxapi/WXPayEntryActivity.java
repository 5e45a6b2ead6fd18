/*
 * Receives WeChat Pay results. onCreate and onNewIntent both feed the intent to the SDK, which
 * calls onResp. Codes 0, -1 and -2 each show a toast, are stored in PayResultState and open
 * PayResultActivity, then this activity finishes. Success also closes the BuyCoinActivity if it is
 * still alive. Any other code does nothing and leaves this screen open.
 */
package com.prirara.voice.box.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prirara.voice.box.R;
import com.prirara.voice.box.pay.BuyCoinActivity;
import com.prirara.voice.box.pay.PayResultActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import unnamed.Logger;
import unnamed.PayResultState;
import unnamed.ToastUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = "WXPayEntryActivity";
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_result);
        Logger.i(TAG, "onCreate");
        wxApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int errCode = resp.errCode;
        Logger.i(TAG, "支付结果： errCode = " + errCode);
        // 0, -1 and -2 are the SDK's ERR_OK, ERR_COMM and ERR_USER_CANCEL codes.
        if (errCode == 0) {
            Logger.i(TAG, "支付成功");
            ToastUtil.show("支付成功");
            // The outcome is left in the static PayResultState.resultCode, which showPayResult
            // hands to PayResultActivity.
            PayResultState.resultCode = 0;
            // The reference is null if it was never set, and get returns null once the activity is
            // collected, so both checks are needed.
            WeakReference<BuyCoinActivity> activityWeakReference = BuyCoinActivity.activityRef;
            if (activityWeakReference != null) {
                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    activity.finish();
                }
            }
            showPayResult();
        } else if (errCode == -1) {
            Logger.i(TAG, "支付失败");
            ToastUtil.show("支付失败");
            PayResultState.resultCode = -1;
            showPayResult();
        } else if (errCode == -2) {
            Logger.i(TAG, "您已取消支付");
            ToastUtil.show("您已取消支付");
            PayResultState.resultCode = -2;
            showPayResult();
        }
    }

    private void showPayResult() {
        // The code travels as a string, e.g. "-2", so the receiver must parse it; finish follows
        // so this screen does not stay on the back stack.
        startActivity(new Intent(this, PayResultActivity.class)
                .putExtra("payResultCode", String.valueOf(PayResultState.resultCode)));
        finish();
    }
}
