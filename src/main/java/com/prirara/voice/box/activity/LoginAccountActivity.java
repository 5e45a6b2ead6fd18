/*
 * Phone-and-password login screen. The login button checks that both fields are filled, then
 * accountLogin shows a loading dialog and posts them to the loginAcc endpoint. The HTTP callback
 * passes the body to handleLoginResponse. On a JSON code of 200 it stores the User through
 * UserManager, opens MainActivity and closes this screen, and every other outcome goes through
 * loginFailed. UI work from the callback is posted to handler, and the eye button flips pwdVisible
 * and then re-renders the password field.
 */
package com.prirara.voice.box.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.MainActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;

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
import unnamed.StreamResetException;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class LoginAccountActivity extends BaseActivity{

    private final static String TAG = "LoginAccountActivity";
    private EditText phoneEdit;
    private EditText pwdEdit;
    private Button loginButton;
    private ImageButton pwdToggleButton;

    /**
     * Starts false, so the first toggle tap switches the password to plain text;
     * updatePwdVisibility reads it to pick both the transformation and the icon.
     */
    public boolean pwdVisible = false; //密码是否可见

    /**
     * Created with the activity, so runnables posted to it run on the thread that built the
     * screen; the HTTP callbacks use it for the dialog and toasts.
     */
    private Handler handler = new Handler();
    private LoadingDialog loadingDialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_account_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        bindViews();
    }


    @Override
    public void initViews() {
        setActionBarTitle("账号登录");
    }

    private void bindViews() {
        phoneEdit = findViewById(R.id.account_login_phone_edit);
        pwdEdit = findViewById(R.id.account_login_pwd_edit);
        loginButton = findViewById(R.id.account_login_btn);
        pwdToggleButton = findViewById(R.id.account_login_pwd_invisible);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                // A blank phone or password stops here with a toast, so accountLogin is never
                // reached with an empty field and no dialog or request is started.
                if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(pwd)) {
                    ToastUtil.showText("手机号和密码都不能为空");
                    return;
                }
                //调服务端接口登录
                accountLogin(phone, pwd);
            }
        });

        pwdToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换密码可见状态
                pwdVisible = !pwdVisible;
                // The flag is flipped before rendering so the field always matches it: false
                // becomes true and the password is shown.
                updatePwdVisibility();
            }
        });

    }



    //=================================================================================
    // 账号密码登录
    //=================================================================================
    private void accountLogin(String phoneStr, String pwdStr) {
        Logger.d(TAG, "accountLogin---phone = " + phoneStr);
        // Built on the first attempt and kept in the field, so later taps show the same instance
        // again.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
        }
        loadingDialog.show();

        // Request body: account carries the phone text and pwd the password, both exactly as
        // typed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", phoneStr);
        params.put("pwd", pwdStr);

        HttpClient.post("loginAcc", params, new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                // The body is read as text and passed on unparsed; handleLoginResponse alone
                // decides success or failure.
                String responseStr = response.body().string();
                Logger.d(TAG, "accountLogin返回, response = " + responseStr);
                handleLoginResponse(responseStr);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failure with no usable response; it ends with the same generic message
                // as a rejected login.
                loginFailed();
            }
        });
    }

    private void loginFailed() {
        // Posted so that the toast and the dismiss run on the handler's thread rather than on the
        // thread that delivered the callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("登录失败");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void handleLoginResponse(String responseStr) {
        JSONObject object;
        // A body that is not JSON is turned into null, so it takes the same failure path as a null
        // parse result.
        try {
            object = JSON.parseObject(responseStr);
        } catch (JSONException e) {
            object = null;
        }
        if (object == null) {
            Logger.d(TAG, "登录失败");
            loginFailed();
            return;
        }
        // Success needs a code key with the value 200; for example {"code":401} or a body with no
        // code both go to loginFailed.
        if (object.containsKey("code") && object.getInteger("code") == 200) {
            // 登录成功
            Logger.d(TAG, "登录成功, response = " + responseStr);
            String dataStr = object.getString("data");
            // The data field is parsed again, as its own JSON text, into User, whose username
            // feeds the welcome toast.
            User user = JSON.parseObject(dataStr, User.class);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtil.show("登录成功，欢迎你" + user.username);
                }
            });
            // The user is saved before MainActivity is launched, and finish removes this screen so
            // Back from the next screen does not return to the form.
            UserManager.getInstance().saveUser(LoginAccountActivity.this, user);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Logger.d(TAG, "登录失败");
            loginFailed();
        }
    }

    // 更新密码显示状态
    private void updatePwdVisibility() {
        // true uses HideReturnsTransformationMethod to show the characters, and false uses
        // PasswordTransformationMethod to mask them; the icon follows the same flag.
        if (pwdVisible) {
            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdToggleButton.setImageResource(R.drawable.account_pwd_visible);
        } else {
            pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdToggleButton.setImageResource(R.drawable.account_pwd_invisible);
        }
        // 保持光标在最后
        pwdEdit.setSelection(pwdEdit.getText().length());
    }


}
