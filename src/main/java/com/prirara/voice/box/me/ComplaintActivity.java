/*
 * Collects a complaint text and a contact, then uploads them together with a zipped copy of the
 * latest log file to the "feedback" endpoint. The submit action is the action bar's right-hand
 * text, wired in initViews, and onClick checks that both fields are filled before it calls
 * submitFeedback. submitFeedback shows a loading dialog that stays up until the reply is handled.
 * handleSubmitResponse parses the JSON reply: code 200 clears the logs, anything else counts as a
 * failure. Success and failure both post to the handler, which dismisses the dialog, shows a toast
 * and finishes the screen.
 */
package com.prirara.voice.box.me;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;
import com.prirara.voice.box.util.LogSaveUtils;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.StreamResetException;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PathManager;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {

    public EditText suggestionInput;
    public EditText contactInput;
    /**
     * Created with the activity on the main thread; upload callbacks post their UI work here.
     */
    public Handler handler = new Handler();

    /**
     * Assigned each time a submit starts and read back through getLoadingDialog when the reply is
     * handled.
     */
    public LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_complaint;
    }

    @Override
    public void initViews() {
        setActionBarTitle("投诉举报");
        // The inherited right-hand text view serves as the submit button and routes its clicks to
        // onClick.
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("提交");
        rightTextView.setOnClickListener(this);
    }

    public final void bindInputs() {
        suggestionInput = (EditText) findViewById(R.id.feedback_suggestion);
        contactInput = (EditText) findViewById(R.id.feedback_contact);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_txt:
                //submit
                String suggestion = suggestionInput.getText().toString();
                String contact = contactInput.getText().toString();
                // Both fields are required; if either is empty, only a toast is shown and nothing
                // is uploaded.
                if (StringUtils.isEmpty(suggestion) || StringUtils.isEmpty(contact)) {
                    ToastUtil.show("请先填写投诉举报内容和联系方式！");
                    return;
                }
                submitFeedback(suggestion, contact);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindInputs();
    }

    /**
     * Shows the loading dialog, builds the form fields, flushes and zips the log, then starts the
     * upload; the reply is handled in the callback.
     */
    public final void submitFeedback(String suggest, String contact) {
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        // This diagnostic log line is optional, so any exception it raises is swallowed and the
        // submit still goes ahead.
        try {
            Logger.debug("FeedbackActivity", LogSaveUtils.buildAppUseStateJson(contact, "", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        User user = UserManager.getInstance().getUser();
        String clientInfo = contact;
        // For a logged-in user the account id is added to the contact field; for example, contact
        // "abc" with accountid 42 is sent as "abc accountId = 42".
        if (user != null) {
            clientInfo = clientInfo + " " + "accountId = " + user.accountid;
        }
        Map<String, String> params = new HashMap<>();
        params.put("note", suggest);
        params.put("contact", clientInfo);

        // Flushing first writes the latest log lines to the file before it is zipped.
        Logger.flush(true);

        Logger.debug("FeedbackActivity", "xlogPath: " + PathManager.getLogDir());
        File xlog = LogSaveUtils.zipLastLogFile(PathManager.getLogDir());
        // When no zip could be made, an empty path is passed, so the form is still uploaded
        // without the log.
        HttpClient.upload("feedback", params, xlog == null ? "" : xlog.getAbsolutePath(), new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                String responseStr = response.body().string();
                Logger.debug("FeedbackActivity", "提交反馈建议返回, response = " + responseStr);
                handleSubmitResponseFrom(ComplaintActivity.this, responseStr);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                notifySubmitFailed(ComplaintActivity.this);
            }
        });
    }

    /**
     * Any reply that cannot be parsed, or that has no "code" key, is treated the same as a non-200
     * code.
     */
    public final void handleSubmitResponse(String rsp) {
        JSONObject object;
        try {
            object = JSON.parseObject(rsp);
        } catch (Exception e) {
            object = null;
        }
        if (object != null && object.containsKey("code")) {
            int code = object.getInteger("code");
            if (code == 200) {
                Logger.debug("FeedbackActivity", "提交反馈建议成功, response = " + rsp);
                LogSaveUtils.clearLogs();
                // The dialog and toast are touched through the handler, so they run on the main
                // thread whatever thread delivers the reply.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getLoadingDialog(ComplaintActivity.this) != null) {
                            getLoadingDialog(ComplaintActivity.this).dismiss();
                        }
                        ToastUtil.show("投诉举报成功，感谢您的反馈！");
                        finish();
                    }
                });
            } else {
                onSubmitFailed();
            }
        } else {
            onSubmitFailed();
        }
        // The zips in the log directory are removed after every parsed response, whether or not it succeeded.
        LogSaveUtils.processZipFiles(PathManager.getLogDir());
    }

    public final void onSubmitFailed() {
        Logger.debug("FeedbackActivity", "提交反馈建议失败");
        // A failure also dismisses the dialog and closes the screen, as the feedback screen does.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getLoadingDialog(ComplaintActivity.this) != null) {
                    getLoadingDialog(ComplaintActivity.this).dismiss();
                }
                ToastUtil.show("提交失败，请稍后重试！");
                finish();
            }
        });
    }

    /**
     * This helper and the two below let the anonymous upload callback and runnables reach the
     * activity's members.
     */
    public static void handleSubmitResponseFrom(ComplaintActivity activity, String rsp) {
        activity.handleSubmitResponse(rsp);
    }

    public static void notifySubmitFailed(ComplaintActivity activity) {
        activity.onSubmitFailed();
    }

    public static LoadingDialog getLoadingDialog(ComplaintActivity activity) {
        return activity.loadingDialog;
    }
}
