/*
 * Shows the signed-in user's name, account id, coin count and avatar, and offers two buttons, each
 * behind a confirmation dialog. Logout clears the user from UserManager in memory and storage,
 * opens LoginActivity, and finishes this activity and every activity in ActivityStack. Account
 * cancellation sends a "logoff" request and, if the server answers with code 200, shows a toast
 * and then runs the same logout. Toasts and dialog dismissal are posted through a handler.
 */
package com.prirara.voice.box.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.HashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import unnamed.ActivityStack;
import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.StreamResetException;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = UserInfoActivity.class.getSimpleName();
    /**
     * Read once in onCreate; if it is null, showUserInfo leaves the layout as it is and attaches
     * no click listeners.
     */
    private User user;
    /**
     * Built anew by each logoff call; the callbacks dismiss it through the handler.
     */
    private  LoadingDialog loadingDialog ;
    /**
     * Created with the activity, so runnables posted from the HTTP callbacks run on the activity's
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = UserManager.getInstance().getUser();
        showUserInfo();
    }

    @Override
    public void initViews() {
        setActionBarTitle("用户信息");
    }

    private void showUserInfo() {
        // Without a user neither button gets a listener, so neither dialog can be opened.
        if (user != null) {
            ((TextView) findViewById(R.id.user_info_name)).setText(user.username);
            ((TextView) findViewById(R.id.user_info_id)).setText(user.accountid);
            ((TextView) findViewById(R.id.user_info_coins)).setText(user.coin + "");
            // The avatar is loaded only when the URL is non-empty; otherwise the layout's default
            // image stays.
            if(StringUtils.isNotEmpty(user.avatar)){
                ImageView headerImageView = findViewById(R.id.user_info_header_icon);
                Glide.with(this).load(user.avatar).into(headerImageView);
            }
            findViewById(R.id.user_info_logout_btn).setOnClickListener(this);
            findViewById(R.id.cancellation).setOnClickListener(this);
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Clears the user before starting LoginActivity; then it finishes this activity and every one
     * in ActivityStack, which may include this one again.
     */
    private void logout() {
        Logger.info(TAG, "logout");
        UserManager.getInstance().setUserNull();
        UserManager.getInstance().clearUser(this);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        if (ActivityStack.activities.size() > 0) {
            for (AppCompatActivity activity : ActivityStack.activities) {
                activity.finish();
            }
        }
    }

    /**
     * Dismisses the dialog and calls logoff only on the positive button; the negative button just
     * dismisses.
     */
    private void showCancelDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.login_center_icon)
                .setTitle("提示")
                .setMessage("账户一旦注销将不能恢复，所有记录包括账户信息、充值记录、消费记录及声贝数等信息都将被删除，确认注销账户吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        logoff();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void showLogoutDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.login_center_icon)
                .setTitle("提示")
                .setMessage("确认退出登录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        logout();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.show();
    }



    /**
     * Dispatches on view id; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_info_logout_btn:
                showLogoutDialog();
                break;
            case R.id.cancellation:
                showCancelDialog();
                break;
        }
    }

    private void logoff() {
        loadingDialog = LoadingDialog.build(UserInfoActivity.this);
        loadingDialog.show();
        // Sends an empty parameter map to the "logoff" endpoint.
        HttpClient.request("logoff", new HashMap<>(), new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                // Only a body with "code" 200 counts as success; anything else takes the failure
                // path.
                String result = response.body().string();
                // A body that fails to parse leaves the object null and falls into the failure
                // path.
                JSONObject object;
                try {
                    object = JSON.parseObject(result);
                } catch (Exception e) {
                    object = null;
                }
                // Comparing through Integer.valueOf(200).equals avoids unboxing a missing code:
                // {"code":500} and {} (where getInteger gives null) both fail, and only
                // {"code":200} passes.
                if (object == null || !Integer.valueOf(200).equals(object.getInteger("code"))) {
                    // Reuses the failure handler with a null exception; onFailure never reads the
                    // exception.
                    onFailure(call, null);
                    return;
                }
                Logger.info(TAG, "注销账户成功, response = " + result);
                handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show("注销账户成功");
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                // Runs right after posting, so logging out may begin before the toast runnable
                // executes.
                logout();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show("注销账户失败");
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
            }
        });
    }
}
