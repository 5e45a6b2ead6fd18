/*
 * Redeems a voucher code typed by the user. A button click checks that the field is not empty and
 * passes the code to exchangeCash, which shows a loading dialog and sends the code to the server.
 * handleExchangeResponse judges the reply, and every failure ends in handleExchangeFailure.
 * Results are shown through the handler, and a successful exchange closes the screen.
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

import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.StreamResetException;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class CashEnterActivity extends BaseActivity {
    private static final String TAG = "CashEnterActivity";

    private EditText codeInput;
    private Button submitButton;
    /**
     * Posted runnables run on the thread that created the activity, where toasts, the dialog and
     * finish() are handled.
     */
    private Handler handler = new Handler();
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_enter;
    }

    @Override
    public void initViews() {
        setActionBarTitle("代金券兑换");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate");
        bindViews();
    }

    private void bindViews() {
        codeInput = findViewById(R.id.invite_code_enter_edit);
        submitButton = findViewById(R.id.invite_code_enter_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cashId = codeInput.getText().toString();
                if (StringUtils.isNotEmpty(cashId)) {
                    exchangeCash(cashId);
                } else {
                    ToastUtil.showHint("代金券输入不能为空");
                }
            }
        });
    }

    private void exchangeCash(String cashId) {
        Logger.log(TAG, "enterCashCode---cashid = " + cashId);
        // The dialog is built once and reused, so repeated submissions show and dismiss the same
        // instance.
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog.create(CashEnterActivity.this);
        }
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("cashid", cashId);

        HttpClient.request("cashexchange", params, new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                String result = response.body().string();
                Logger.log(TAG, "代金券确认返回, response = " + result);
                handleExchangeResponse(result);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handleExchangeFailure();
            }
        });
    }

    /**
     * Parsing errors are caught and logged, which leaves code null. Text that is not JSON, a reply
     * without a code, or any code other than 200 all fall through to handleExchangeFailure.
     */
    private void handleExchangeResponse(String result) {
        Integer code = null;
        try {
            JSONObject responseObject = JSON.parseObject(result);
            if (responseObject != null) {
                code = responseObject.getInteger("code");
            }
        } catch (RuntimeException e) {
            Logger.log(TAG, "代金券兑换返回解析失败, response = " + result);
        }
        if (code != null && code == 200) {
            Logger.log(TAG, "代金券兑换成功, response = " + result);
            // The dialog is dismissed before finish(), so it does not stay open past the activity
            // it belongs to.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("代金券兑换成功");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    finish();
                }
            });
        } else {
            handleExchangeFailure();
        }
    }

    private void handleExchangeFailure() {
        Logger.log(TAG, "代金券兑换失败");
        // Only the toast and the dismissal happen here; the screen stays open, so another code can
        // be entered.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("代金券兑换失败");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
