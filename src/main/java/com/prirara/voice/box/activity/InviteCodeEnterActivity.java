/*
 * Lets the user type an invite code and send it to the "saveShareCode" request as the "shareCode"
 * parameter. The reply body is read as JSON, and only a "code" of 200 counts as success: a toast
 * is shown, the loading dialog closes and the screen finishes. Any other reply, a parse error or a
 * network failure shows a failure toast and keeps the screen open so the user can try again. The
 * network callbacks may run off the UI thread, so every UI change is posted through the handler.
 */
package com.prirara.voice.box.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.StreamResetException;

public class InviteCodeEnterActivity extends BaseActivity {

    private static final String TAG = InviteCodeEnterActivity.class.getSimpleName();
    private EditText inviteCodeEdit;
    private Button submitButton;
    private LoadingDialog loadingDialog;
    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_code_enter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        bindViews();
    }

    private void bindViews() {
        inviteCodeEdit = (EditText) findViewById(R.id.invite_code_enter_edit);
        submitButton = (Button) findViewById(R.id.invite_code_enter_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inviteCode = inviteCodeEdit.getText().toString();
                // Empty input is ignored without any message, and no dialog is shown.
                if (StringUtils.isNotEmpty(inviteCode)) {
                    // 提交到服务器
                    submitInviteCode(inviteCode);
                }
            }
        });
    }

    @Override
    public void initViews() {
        setActionBarTitle("输入邀请码");
    }

    private void submitInviteCode(String inviteCode) {
        Logger.debug(TAG, "enterInviteCode---inviteCode = " + inviteCode);

        // The dialog is created on the first submit and reused for later ones.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
        }
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("shareCode", inviteCode);
        HttpClient.request("saveShareCode", params, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleSubmitFailure();
            }

            @Override
            public void onResponse(Call call, HttpResponse httpResponse) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                // The body is read once as a string and passed on for parsing.
                String response = httpResponse.body().string();
                Logger.debug(TAG, "邀请码确认返回, response = " + response);
                handleSubmitResponse(response);
            }
        });
    }

    private void handleSubmitResponse(String response) {
        Integer code;
        // A parse exception, a null object or a missing "code" all leave code null and are treated
        // as failure. For example, {"code":200} succeeds, while {"code":500} or a non-JSON body
        // fails.
        try {
            JSONObject responseObj = JSON.parseObject(response);
            code = responseObj == null ? null : responseObj.getInteger("code");
        } catch (RuntimeException e) {
            code = null;
        }
        // The null check comes first, so the Integer is never unboxed when it is null.
        if (code == null || code != 200) {
            handleSubmitFailure();
            return;
        }

        Logger.debug(TAG, "邀请码确认成功, response = " + response);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMessage("邀请码已确认！");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The screen closes only on success.
                finish();
            }
        });
    }

    private void handleSubmitFailure() {
        Logger.debug(TAG, "邀请码确认失败");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMessage("邀请码确认失败");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
