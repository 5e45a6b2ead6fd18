/*
 * Shows the app's about screen: the version text, privacy and agreement pages, the app store page,
 * other screens and a manual update check. onCreate wires every tappable view to onClick. The
 * update row calls checkVersion, whose request ends in handleVersionResponse or
 * handleVersionFailure, and both hand their UI work to handler. The static hasNewVersion flag
 * remembers the last check's result across instances, so a reopened screen shows the badge without
 * a new request. Analytics page and session tracking opens in onResume and closes in onPause.
 */
package com.prirara.voice.box.me;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.activity.ConnectUsActivity;
import com.prirara.voice.box.view.UpdateDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.HashMap;

import unnamed.AppVersion;
import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PolicyPageUtil;
import unnamed.StreamResetException;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = AboutActivity.class.getSimpleName();

    /**
     * Static, so it lasts for the whole process rather than one screen; only a check whose reply
     * passes the code 200 test sets it.
     */
    public static boolean hasNewVersion = false;
    /**
     * Replaced on each checkVersion call; the result handlers dismiss whichever dialog it holds at
     * that moment.
     */
    public LoadingDialog progressDialog;
    public ImageButton newVersionBadge;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews() {
        setActionBarTitle("关于");
    }

    /**
     * Looks up views that must already exist, so it runs only after super.onCreate; the badge
     * reflects hasNewVersion from any earlier check.
     */
    public final void initViews6() {
        TextView versionTv = (TextView) findViewById(R.id.app_version);

        versionTv.setText(AppVersion.getVersionName());
        findViewById(R.id.about_privacy_layout).setOnClickListener(this);
        findViewById(R.id.about_score_layout).setOnClickListener(this);
        findViewById(R.id.about_update_layout).setOnClickListener(this);
        findViewById(R.id.about_contact_layout).setOnClickListener(this);
        findViewById(R.id.privacy_tv).setOnClickListener(this);
        findViewById(R.id.user_protocol_tv).setOnClickListener(this);
        findViewById(R.id.app_bei_an_tv).setOnClickListener(this);

        newVersionBadge = (ImageButton) findViewById(R.id.about_new);

        if (hasNewVersion) {
            newVersionBadge.setVisibility(View.VISIBLE);
        } else {
            newVersionBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews6();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_tv:
                PolicyPageUtil.openPrivacyPolicy(this);
                break;
            case R.id.user_protocol_tv:
                PolicyPageUtil.openUserAgreement(this);
                break;
            case R.id.about_privacy_layout:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.about_score_layout://点个赞
                Logger.debug(TAG, "点个赞");
                // Uses the same id as the app's R class package, so the store opens this app's own
                // page.
                openMarket(this, "com.prirara.voice.box");
                break;
            case R.id.about_update_layout://异步回调弹出对话框
                // Only starts the check; the result arrives later through the request callback.
                checkVersion();
                return;
            case R.id.about_contact_layout:
                startActivity(new Intent(this, ConnectUsActivity.class));
                break;
            case R.id.app_bei_an_tv:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/#/home")));
            default:
                break;
        }
    }

    /**
     * Asks any installed app store to open the package's page through a market URI. When no app
     * can handle it, the exception is caught and only printed, so the tap has no visible effect.
     */
    public static void openMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created along with the activity, so it posts to the looper of the thread that built it.
     */
    public Handler handler = new Handler();

    /********************************************检查版本号****************************************/
    public final void checkVersion() {
        Logger.debug(TAG, "checkVersion start");
        // A new dialog is shown for each tap before the request, and every outcome path below
        // dismisses it.
        progressDialog = LoadingDialog.create(this);
        progressDialog.show();

        HttpClient.request("appUpgrade", new HashMap<>(), new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                String responseData = response.body().string();
                Logger.debug(TAG, "checkVersion返回, response = " + responseData);
                handleVersionResponse(responseData);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handleVersionFailure();
            }
        });
    }

    /**
     * Treats unparseable text, a missing code or any code other than 200 as failure. Otherwise
     * only whether upgradeurl is non-empty matters. For example, {"code":200,"upgradeurl":""}
     * shows the latest-version toast, while any non-empty value sets the badge and opens the
     * update dialog, which sends the user to the store rather than to that address.
     */
    public final void handleVersionResponse(final String responseData) {
        JSONObject result;
        try {
            result = JSON.parseObject(responseData);
        } catch (JSONException e) {
            handleVersionFailure();
            return;
        }
        if (result == null || !result.containsKey("code") || result.getInteger("code") != 200) {
            handleVersionFailure();
            return;
        }

        Logger.debug(TAG, "checkVersion成功, response = " + responseData);
        final String upgradeUrl;
        if (result.containsKey("upgradeurl")) {
            upgradeUrl = result.getString("upgradeurl");
        } else {
            upgradeUrl = null;
        }
        // Dismissing, badge changes and the dialog go through handler so they run on the thread
        // that created the activity, whatever thread delivers the reply.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (StringUtils.isNotEmpty(upgradeUrl)) {
                    hasNewVersion = true;
                    newVersionBadge.setVisibility(View.VISIBLE);
                    showUpdateDialog();
                } else {
                    hasNewVersion = false;
                    newVersionBadge.setVisibility(View.GONE);
                    ToastUtil.show("当前已是最新版本");
                }
            }
        });
    }

    /**
     * Covers both network errors and rejected replies; it only reports the error and closes the
     * dialog, leaving hasNewVersion and the badge as they were.
     */
    public final void handleVersionFailure() {
        Logger.debug(TAG, "checkVersion失败");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showError("检查版本号失败");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    /************************************检查版本号END********************************************/

    /*******************显示更新dialog***********************/
    public final void showUpdateDialog() {
        Logger.debug(TAG, "showConfirmUpdateDialog2--");
        final UpdateDialog dialog = new UpdateDialog(this);
        // Back and outside taps cannot close it, so only the two buttons can; the positive one
        // opens the store.
        dialog.setCancelable(false);
        dialog.setClickListener(new UpdateDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                openMarket(AboutActivity.this, "com.prirara.voice.box");
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page start must pair with the page end in onPause under the same name for
        // MobclickAgent page timing.
        MobclickAgent.onPageStart("AboutActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutActivity");
        MobclickAgent.onPause(this);
    }
}
