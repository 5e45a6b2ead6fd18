/*
 * Collects a suggestion and contact details, then uploads them with the latest zipped log file to
 * the "feedback" endpoint. Tapping the header's right text checks that both fields are filled
 * before submitFeedback shows a loading dialog, adds the account id when a user is logged in,
 * flushes the logger and zips the newest log. The HTTP callback parses the reply: a JSON code of
 * 200 clears the logs and closes the screen with a thank-you toast. Any other outcome goes through
 * onSubmitFailed, which also closes the screen. UI work from the callbacks is posted through the
 * handler.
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

import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PathManager;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.StreamResetException;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    public EditText suggestionEdit;
    public EditText contactEdit;
    public LoadingDialog loadingDialog;

    /**
     * Created when the activity is constructed, so runnables posted from the HTTP callbacks run on
     * that thread's looper before they touch the dialog or finish the activity.
     */
    public Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
    }

    public final void findViews() {
        suggestionEdit = findViewById(R.id.feedback_suggestion);
        contactEdit = findViewById(R.id.feedback_contact);
    }

    @Override
    public void initViews() {
        setActionBarTitle("意见反馈");
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("提交");
        rightTextView.setOnClickListener(this);

    }

    public final void submitFeedback(String note, String contact) {
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();

        try {
            // This JSON is only logged; if building it throws, the trace is printed and the
            // submission continues.
            String json = LogSaveUtils.buildAppUseStateJson(contact, "", "");
            Logger.info("FeedbackActivity", json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final User user = UserManager.getInstance().getUser();
        if (user != null) {
            // For example, contact "abc" with account id 42 becomes "abc accountId = 42".
            contact = contact + " accountId = " + user.accountid;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("note", note);
        params.put("contact", contact);
        // Flushed before zipping so buffered log entries are included in the uploaded file.
        Logger.flush(true);

        Logger.info("FeedbackActivity", "xlogPath: " + PathManager.getLogDir());
        final File logFile = LogSaveUtils.zipLastLogFile(PathManager.getLogDir());
        Logger.info("FeedbackActivity", "file: " + logFile);
        Logger.info("FeedbackActivity", "file getAbsolutePath: " + (logFile == null ? "" : logFile.getAbsolutePath()));
        // When no zip file is produced, an empty path is passed instead of null.
        HttpClient.upload("feedback", params, logFile == null ? "" : logFile.getAbsolutePath(), new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                final String responseString = response.body().string();
                Logger.info("FeedbackActivity", "提交反馈建议返回, response = " + responseString + "  " + (logFile == null ? "" : logFile.getAbsolutePath()));
                handleSubmitResponse(responseString);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                onSubmitFailed();
            }
        });

    }

    public final void handleSubmitResponse(String responseString) {
        boolean succeeded;
        try {
            JSONObject responseObj = JSON.parseObject(responseString);
            // Comparing Integer.valueOf(200) with equals handles a missing "code" without unboxing
            // null. Parse errors, a missing code and any code other than 200 all count as failure.
            succeeded = responseObj != null && Integer.valueOf(200).equals(responseObj.getInteger("code"));
        } catch (Exception e) {
            succeeded = false;
        }
        if (!succeeded) {
            onSubmitFailed();
        } else {
            Logger.info("FeedbackActivity", "提交反馈建议成功, response = " + responseString);
            // Logs are cleared only after a confirmed success, so they stay on the device when a
            // submission fails.
            LogSaveUtils.clearLogs();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtil.show("提交成功，感谢您的反馈！");
                    finish();
                }
            });
        }
        // Runs after both the success and the failure branch.
        LogSaveUtils.processZipFiles(PathManager.getLogDir());
    }

    public final void onSubmitFailed() {
        Logger.info("FeedbackActivity", "提交反馈建议失败");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.show("提交失败，请稍后重试！");
                // The screen closes on failure as well, so the typed text is not kept.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.right_txt) {
            String suggestion = suggestionEdit.getText().toString();
            String contact = contactEdit.getText().toString();
            // Both fields are required; the request is sent only when neither is empty.
            if (StringUtils.isEmpty(suggestion) || StringUtils.isEmpty(contact)) {
                ToastUtil.show("请先填写建议和联系方式！");
                return;
            }
            submitFeedback(suggestion, contact);
        }
    }

}
