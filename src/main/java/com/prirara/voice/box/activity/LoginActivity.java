/*
 * Entry login screen that offers WeChat authorization or a switch to LoginAccountActivity.
 * onCreate checks UserManager.wxCode. When a code is waiting, loginWithCode exchanges it at the
 * login endpoint and the code is cleared; otherwise the WeChat API is registered so the WeChat
 * button can send an authorization request. handleLoginResponse saves the returned User and moves
 * to MainActivity on code 200, and showLoginError reports everything else. Callback results reach
 * the UI through handler, and Back goes to the home screen instead of closing this activity.
 */
package com.prirara.voice.box.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.MainActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.NetworkUtil;
import unnamed.StreamResetException;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Null until registerWxApi runs; onCreate skips registration on the code path, so
     * sendWxAuthRequest registers on demand.
     */
    private IWXAPI wxApi;
    /**
     * Bound to the thread that created the activity; callback results post their dialog and toast
     * work to it.
     */
    private Handler handler = new Handler();
    private LoadingDialog loadingDialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("LoginActivity", "onCreate: " + this);
        bindClickListeners();
        String code = UserManager.getInstance().wxCode;
        Logger.d("LoginActivity", "code = " + code);
        // When a code is present, log in with it and then clear it so a later onCreate does not
        // send the same code again. When it is empty or null, prepare the API for the button
        // instead.
        if (StringUtils.isNotEmpty(code)) {
            loginWithCode(code);
            UserManager.getInstance().wxCode = null;
        } else {
            //初始化
            registerWxApi();
        }
    }

    private void loginWithCode(String code) {
        try {
            // A new dialog is made on each call; showLoginError and the success path both dismiss
            // this instance.
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            // Only the authorization code is sent; the data field of the reply is later parsed
            // into User.
            params.put("code", code);

            HttpClient.post("login", params, new HttpCallback() {
                @Override
                public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                    String responseStr = response.body().string();
                    Logger.d("LoginActivity", "登录返回, response = " + responseStr);
                    handleLoginResponse(responseStr);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.d("LoginActivity", "登录失败");
                    // The exception's message is appended to the toast after the fixed prefix.
                    showLoginError(e.getLocalizedMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.login_weixin).setOnClickListener(this);
        findViewById(R.id.login_account_pwd).setOnClickListener(this);
    }

    private void showLoginError(String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("登录失败，" + error);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void handleLoginResponse(String responseStr) {
        JSONObject object = null;
        try {
            // A parse error leaves object null, which fails the success test below and reports the
            // raw body.
            object = JSON.parseObject(responseStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only code 200 counts as success; any other code, a missing code or an unparsable body
        // shows the raw response after the 接口返回： prefix.
        if (object != null && object.containsKey("code") && object.getInteger("code") == 200) {
            // 登录成功
            Logger.d("LoginActivity", "登录成功, response = " + responseStr);
            String dataStr = object.getString("data");
            User user = JSON.parseObject(dataStr, User.class);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtil.show("登录成功！欢迎你，" + user.username);
                }
            });
            // finish only schedules this screen's removal; the method keeps running, so the user
            // is still saved and MainActivity still started afterward.
            finish();
            Logger.d("LoginActivity", "LoginActivity finished");
            UserManager.getInstance().saveUser(LoginActivity.this, user);
            startActivity(new Intent(this, MainActivity.class));
        } else {
            Logger.d("LoginActivity", "登录失败");
            showLoginError("接口返回：" + responseStr);
        }
    }


    private void registerWxApi() {
        // The same app id goes to createWXAPI and registerApp; the false argument turns off
        // signature checking.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    private void sendWxAuthRequest() {
        if (wxApi == null) {
            registerWxApi();
        }

        // If the WeChat client is not installed, no request is sent and only a toast is shown.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope; state carries the current time in milliseconds, so
            // each tap sends a distinct value.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_" + System.currentTimeMillis();
            wxApi.sendReq(req);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_weixin:
                Logger.d("LoginActivity", "click login_weixin button");
                // The authorization request is sent only when NetworkUtil reports a connection;
                // otherwise a toast asks the user to check it.
                if (NetworkUtil.isConnected(this)) {
                    sendWxAuthRequest();
                } else {
                    ToastUtil.showText("请先检查网络连接");
                }
                break;
            case R.id.login_account_pwd:
                // Opens the phone/password screen on top; this activity stays in the back stack
                // beneath it.
                startActivity(new Intent(this, LoginAccountActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("LoginActivity","onResume");
    }


    @Override
    public void onStop() {
        super.onStop();
        Logger.d("LoginActivity","onStop: " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("LoginActivity","onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 当按下Back键时，模拟Home键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // ACTION_MAIN with CATEGORY_HOME opens the launcher, so Back puts the app in the
            // background instead of finishing this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            // 返回true表示事件已消费
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
