/*
 * Shows a full-screen launch page that, once the user accepts the privacy prompt, asks the server
 * at "adswitch" whether splash and interstitial ads are on, and then either loads a splash ad or
 * moves on to the login or main screen. Control runs from onCreate through the privacy check to
 * initViews and requestAdStatus, then to handleAdStatusResponse or handleAdStatusFailure, and from
 * there to loadSplashAd or tryJumpNext. The ad SDK calls back into onADDismissed and onNoAD, which
 * also end in tryJumpNext or in a delayed jump. The canJump flag is shared by onPause, onResume
 * and tryJumpNext, so the next screen opens only while this page is in the foreground. An intent
 * extra turns on a load-only mode, in which the ad is fetched without being shown and on-screen
 * buttons display it, refetch it or close the page.
 */
package com.prirara.voice.box;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.activity.LoginActivity;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;
import com.prirara.voice.box.privacy.IPrivacyCallback;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.HashMap;

import unnamed.AdManager;
import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.Logger;
import unnamed.PermissionList;
import unnamed.PrivacyManager;
import unnamed.PreferenceStore;
import unnamed.StreamResetException;

public class SplashActivity extends AppCompatActivity implements SplashADListener, View.OnClickListener {
    public ViewGroup splashContainer;
    public SplashAD splashAd;
    /**
     * Set false by onPause and true by onResume; a tryJumpNext call that finds it false only sets
     * it, so leaving the page needs two signals, or one signal while the page is in the
     * foreground.
     */
    public boolean canJump = false;
    public boolean needStartDemoList = true;
    /**
     * When true, fetchSplashAd only fetches the ad, and the display button later shows it through
     * onClick.
     */
    public boolean loadAdOnly = false;
    public TextView skipView;
    public ImageView splashHolder;
    public LinearLayout loadAdOnlyLayout;
    public Button closeButton;
    public Button displayButton;
    public Button refreshButton;
    public TextView statusText;
    /**
     * Set by the display button and cleared by refresh; while it is false in load-only mode,
     * onNoAD only updates the status text instead of leaving the page.
     */
    public boolean adDisplayed = false;
    /**
     * Minimum time in ms, counted from fetchStartTime, that onNoAD keeps the splash on screen
     * before jumping.
     */
    public int splashTimeout = 2000;
    public long fetchStartTime = 0L;
    /**
     * Runs the delayed jump from onNoAD; onDestroy clears its queue so that jump cannot start an
     * activity after the page is gone.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public User mUser = null;
    /**
     * onAgree runs the application's realInit before initViews, so SDK setup comes before any view
     * lookup or ad request; onRefuse closes the page.
     */
    public IPrivacyCallback startupListener = new IPrivacyCallback() {
        @Override
        public void onAgree() {
            MyApplication.realInit();
            initViews();
        }

        @Override
        public void onRefuse() {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The flag is applied before setContentView so the layout is laid out without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // View fields stay null until the privacy check calls onAgree, because initViews runs only
        // from there.
        PrivacyManager.getInstance().checkPrivacy(this, startupListener);
    }

    public final void initViews() {
        splashContainer =  findViewById(R.id.splash_container);
        // skipView stays null unless this extra is true; fetchSplashAd then passes null as the
        // skip container, and onADTick checks for it.
        if (getIntent().getBooleanExtra("custom_skip_btn", false)) {
            skipView = (TextView) findViewById(R.id.skip_view);
            skipView.setVisibility(View.VISIBLE);
        }
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
        boolean needLogo = getIntent().getBooleanExtra("need_logo", false);
        needStartDemoList = getIntent().getBooleanExtra("need_start_demo_list", true);
        loadAdOnly = getIntent().getBooleanExtra("load_ad_only", false);
        loadAdOnlyLayout = (LinearLayout) findViewById(R.id.splash_load_ad_only);
        closeButton = (Button) findViewById(R.id.splash_load_ad_close);
        closeButton.setOnClickListener(this);
        displayButton = (Button) findViewById(R.id.splash_load_ad_display);
        displayButton.setOnClickListener(this);
        refreshButton = (Button) findViewById(R.id.splash_load_ad_refresh);
        refreshButton.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.splash_load_ad_status);
        if (loadAdOnly) {
            loadAdOnlyLayout.setVisibility(View.VISIBLE);
            statusText.setText("广告加载中...");
            // The display button stays off until onADLoaded reports a fetched ad.
            displayButton.setEnabled(false);
        }
        // Read once here; gotoNextActivity uses it to choose between the login and main screens.
        mUser = UserManager.getInstance().getUserFromLocal(this);
        if (!needLogo) {
            findViewById(R.id.app_logo).setVisibility(View.GONE);
        }

        // Starts the asynchronous ad-switch request; initResources runs right after it without
        // waiting for the reply.
        requestAdStatus();

        initResources();
    }

    public final void initResources() {
        MyApplication.initResources();
    }

    public final void fetchSplashAd(AppCompatActivity activity, ViewGroup viewGroup, View skipContainer, String appId, String posId, SplashADListener listener, int i) {
        fetchStartTime = System.currentTimeMillis();
        Logger.d("SplashActivity", "fetchSplashAD-------fetchSplashADTime = " + fetchStartTime);
        // The last argument is passed unchanged to SplashAD; the appId parameter is not used in
        // this method.
        splashAd = new SplashAD(activity, skipContainer, posId, listener, i);
        if (loadAdOnly) {
            splashAd.fetchAdOnly();
        } else {
            splashAd.showAd(viewGroup);
        }
    }

    public final String getPosId() {
        String posId = getIntent().getStringExtra("pos_id");
        // Falls back to the placeholder ID when the extra is missing or empty.
        return TextUtils.isEmpty(posId) ? "YOUR_SPLASH_POS_ID" : posId;
    }

    public final void gotoNextActivity() {
        Logger.i("SplashActivity", "gotoNextActivity---mUser = " + mUser);
        // With no stored user, the next screen is LoginActivity; otherwise it is MainActivity.
        if (mUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    // True when no splash ad was shown yet or the last one is at least a minute old
    public final boolean hasEnoughInterval() {
        // A stored value of -1 means no show time has been saved yet.
        long last = PreferenceStore.getInstance().getLong("LAST_SHOW_SPLASH_AD_TIME", -1L);
        if (last == -1) {
            return true;
        }
        return System.currentTimeMillis() - last >= 60000L ? true : false;
    }

    @Override
    public void onADDismissed() {
        Logger.d("SplashActivity", "SplashADDismissed");
        // Dismissal counts as one jump signal; if the page is paused at that moment, the jump
        // happens in onResume.
        tryJumpNext();
    }

    @Override
    public void onADPresent() {
        Logger.d("SplashActivity", "SplashADPresent");
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADTick(long l) {
        Logger.d("SplashActivity", "SplashADTick " + l + "ms");
        if (skipView != null) {
            // The tick is rounded to whole seconds, e.g. 2600 ms gives 2.6, shown as 3.
            skipView.setText(String.format("点击跳过 %d", Integer.valueOf(Math.round(((float) l) / 1000.0f))));
        }
    }

    @Override
    public void onADExposure() {
        Logger.d("SplashActivity", "SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        Logger.d("SplashActivity", "SplashADFetch expireTimestamp:" + expireTimestamp);
        if (loadAdOnly) {
            displayButton.setEnabled(true);
            // The expiry time is on the elapsedRealtime clock, so the gap is taken against that
            // clock; e.g. 150 s left gives min = 2 and 150 - 120 = 30 s.
            long toalSec = (expireTimestamp - SystemClock.elapsedRealtime()) / 1000;
            long min = toalSec / 60;
            statusText.setText("加载成功,广告将在:" + min + "分" + (toalSec - 60 * min) + "秒后过期，请在此之前展示(showAd)");
        }
    }

    @Override
    public void onNoAD(AdError error) {
        Logger.d("SplashActivity", "onNoAD error: " + error.getErrorCode() + ", " + error.getErrorMsg());
        Logger.d("SplashActivity", "加载中...");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "加载中...", Toast.LENGTH_SHORT).show();
            }
        });
        // In load-only mode, before the user asks to display, a failed fetch leaves the page open
        // so refresh can try again.
        if (loadAdOnly && !adDisplayed) {
            statusText.setText("加载中...");
            return;
        }
        // Keep the splash visible for at least splashTimeout ms after fetching started
        long elapsed = System.currentTimeMillis() - this.fetchStartTime;
        // E.g. a timeout of 2000 with 500 ms elapsed waits 1500 ms; with 2500 ms elapsed it waits
        // 0.
        long waitForJump = elapsed > ((long) splashTimeout) ? 0 : ((long) splashTimeout) - elapsed;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike tryJumpNext, this path ignores canJump and always finishes.
                if (needStartDemoList) {
                    Logger.i("SplashActivity", "gotoNextActivity 111");
                    gotoNextActivity();
                }
                finish();
            }
        }, waitForJump);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops tryJumpNext from opening the next screen while the page is in the background.
        canJump = false;
    }

    /**
     * Created during activity construction, so it posts to the main thread's looper; the HTTP
     * callbacks use it to get back to the UI thread.
     */
    public Handler handler = new Handler();

    public final void requestAdStatus() {
        Logger.i("SplashActivity", "requestAdStatus start");

        // Sends an empty parameter map; the reply goes to handleAdStatusResponse, and a transport
        // error goes to handleAdStatusFailure.
        HttpClient.post("adswitch", new HashMap<String, String>(),
                new HttpCallback() {

                    @Override
                    public void onResponse(Call call, HttpResponse response)
                            throws EOFException, InterruptedIOException,
                            ProtocolException, StreamResetException {
                        // The body is read once and passed on as text, so a body that is not JSON
                        // is handled by the parse step.
                        String result = response.body().string();
                        Logger.i("SplashActivity", "requestAdStatus返回, response = " + result);

                        handleAdStatusResponse(result);
                    }

                    @Override
                    public void onFailure(Call call, IOException exception) {
                        handleAdStatusFailure();
                    }
                });
    }

    public final void handleAdStatusResponse(String response) {
        JSONObject jsonObject = null;
        try {
            // A parse error is logged and leaves jsonObject null, which sends the flow to
            // handleAdStatusFailure.
            jsonObject = JSON.parseObject(response);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SplashActivity", "parseResponseData failed:" + e.getMessage());
        }

        // Anything other than an object holding code 200, including invalid JSON, is treated as a
        // failure, and the page moves on without an ad.
        if (jsonObject != null && jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
            Logger.i("SplashActivity", "requestAdStatus成功, response = " + response);

            // getIntValue returns 0 for a missing key, so an absent "splashad" or "insertad" turns
            // that ad type off.
            int codeSplashAd = jsonObject.getIntValue("splashad");
            int codeInsertAd = jsonObject.getIntValue("insertad");
            Logger.i("SplashActivity", "requestAdStatus成功, splashAdStatus = " + codeSplashAd + ", insertAdStatus = " + codeInsertAd);

            // Only the value 1 enables an ad type; these static flags are set before the posted
            // runnable reads them.
            AdManager.splashAdEnabled = (codeSplashAd == 1);
            AdManager.insertAdEnabled = (codeInsertAd == 1);

            // The choice between loading the ad and jumping runs on the main thread, because both
            // touch views.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Logger.i("SplashActivity", "hasEnoughInterval = " + hasEnoughInterval());

                    if (AdManager.splashAdEnabled) {
                        loadSplashAd();
                    } else {
                        tryJumpNext();
                    }
                }
            });
        } else {
            handleAdStatusFailure();
        }
    }

    public final void handleAdStatusFailure() {
        // A failed request is treated like ads being off: the page moves straight to tryJumpNext.
        Logger.i("SplashActivity", "requestAdStatus失败！");

        handler.post(new Runnable() {

            @Override
            public void run() {
                tryJumpNext();
            }
        });
    }

    public final void loadSplashAd() {
        Logger.i("SplashActivity", "开始加载启动页广告！");

        // Passes this activity as the listener, so the SplashADListener callbacks above receive
        // the ad events.
        fetchSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID",
                getPosId(), this, 0);
    }

    public final void tryJumpNext() {
        Logger.i("SplashActivity", "next canJump = " + canJump + ", needStartDemoList = " + needStartDemoList);

        // Opens the next screen only when a previous signal (onResume or an earlier call) already
        // set canJump; otherwise it records this call and waits.
        if (this.canJump) {
            if (this.needStartDemoList) {
                Logger.i("SplashActivity", "gotoNextActivity 222");
                gotoNextActivity();
            }
            this.finish();
        } else {
            this.canJump = true;
        }
    }

    public final boolean hasAllPermissionsGranted(String[] permissions, int[] grantResults) {
        // Assumes grantResults is at least as long as permissions; empty arrays return true.
        for (int i = 0; i < permissions.length; i++) {
            int grantRes = grantResults[i];
            String permission = permissions[i];

            Logger.i("SplashActivity", "hasAllPermissionsGranted---permission = " + permission + ", grantResult = " + grantRes);

            // A denial matters only for permissions listed in PermissionList.permissions; other
            // denied permissions are skipped.
            if (grantRes == PackageManager.PERMISSION_DENIED) {
                for (String str : PermissionList.permissions) {
                    if (permission.equals(str)) {
                        return false;
                    }
                }
                continue;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or a denied required permission, leads to the settings branch,
        // which opens this app's details page and closes the splash.
        if (requestCode == 1024 && hasAllPermissionsGranted(permissions, grantResults)) {
            requestAdStatus();

            initResources();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If a jump signal came while the page was paused, canJump was set by tryJumpNext, so
        // returning to the page finishes the jump.
        if (this.canJump) {
            tryJumpNext();
        }
        // Marks the page as in the foreground, so the next tryJumpNext call navigates at once.
        this.canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
            boolean loadAdOrInitSDK = this.loadAdOnlyLayout != null && this.loadAdOnlyLayout.getVisibility() == View.VISIBLE;
            // Home is always consumed; back is consumed unless the load-only panel is visible, in
            // which case it falls through to the default handling.
            if (keyCode != KeyEvent.KEYCODE_BACK || !loadAdOrInitSDK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.splash_load_ad_close:
                finish();
                return;
            case R.id.splash_load_ad_display:
                loadAdOnlyLayout.setVisibility(View.GONE);
                adDisplayed = true;
                // Relies on splashAd from the earlier fetch; the button is enabled only after
                // onADLoaded.
                splashAd.showAd(splashContainer);
                return;
            case R.id.splash_load_ad_refresh:
                // Clearing the flag before the refetch makes a later onNoAD update the status text
                // instead of leaving the page.
                adDisplayed = false;
                if (splashAd == null) {
                    return;
                }
                splashAd.fetchAdOnly();
                statusText.setText("广告加载中...");
                displayButton.setEnabled(false);
                return;
            default:
                return;
        }
    }
}
