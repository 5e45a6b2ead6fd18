/*
 * Shows a detail page in a WebView inside a ScrollView, loads one native express ad into a
 * container below it, and asks for a coin reward once the reader scrolls to the bottom. The page
 * URL comes from the intent extra "detailUrls", and a loading dialog stays up until the WebView
 * reports the page finished. onCreate binds the views, shows the dialog, queues the page load and
 * starts the ad request. The ad callbacks set hasAdLoaded, and the scroll listeners read it. The
 * reward depends on three shared flags: hasAdLoaded, reachedBottom and coinRequesting.
 */
package com.prirara.voice.box.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prirara.voice.box.R;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.List;

import unnamed.CoinApi;
import unnamed.CoinResultCallback;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;

/**
 * 详情页
 */
public class HeadlinesDetailsActivity extends AppCompatActivity implements View.OnClickListener,
        NativeExpressAD.NativeExpressADListener {
    private static final String TAG = HeadlinesDetailsActivity.class.getSimpleName();
    private String detailUrl;
    private WebView webView;
    private ScrollView scrollView;
    /**
     * Built while the activity is constructed on the main thread, so every runnable posted here
     * runs on the UI thread.
     */
    private Handler handler = new Handler();
    private LoadingDialog loadingDialog;
    /**
     * Latched true only when the bottom is reached after an ad has loaded. After that the scroll
     * checks are skipped, until a failed reward request clears it again.
     */
    private boolean reachedBottom = false;
    /**
     * Set when a reward request starts and cleared only when it fails. After one success, no
     * further reward is requested by this activity instance.
     */
    private boolean coinRequesting = false;
    private ViewGroup container;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView adView;
    /**
     * Set in onADLoaded. Reward requests do nothing while it is false, so a page with no ad never
     * grants coins.
     */
    private boolean hasAdLoaded = false;
    /**
     * The fixed ad size is used only when the matching matchParent flag is false. With the
     * defaults it is ignored.
     */
    private int adWidth = 400;
    private int adHeight = 300;
    private boolean matchParentWidth = true;
    private boolean matchParentHeight = true;
    /**
     * While false, onADLoaded adds and renders the ad at once instead of waiting for
     * onVideoCached.
     */
    private boolean videoPreload = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headlines_details);
        StatusBarUtils.setStatusBarStyle(this, true, R.color.touming);
        detailUrl = getIntent().getStringExtra("detailUrls");
        Log.e(TAG, "onCreate detailUrls: " + detailUrl);
        initViews();
        loadingDialog = LoadingDialog.create(this);

        loadingDialog.show();

        // Runs before loadAd, but the page load is only posted, so the actual loadUrl happens
        // after onCreate returns.
        startLoad();
        loadAd();
    }

    private void loadDetailUrl() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check lets a load that is still queued skip quietly if onDestroy has
                // already cleared webView.
                if (webView != null) {
                    webView.loadUrl(detailUrl);
                }
            }
        });
    }


    private void startLoad() {
        loadDetailUrl();
    }

    /**
     * 请求获取金币
     */
    private void requestCoin() {
        // A call while a request is pending, or before an ad has loaded, is ignored. Both scroll
        // listeners can therefore call this freely.
        if (!coinRequesting && hasAdLoaded) {
            coinRequesting = true;
            // The result may arrive off the UI thread, so it is handed to the handler before any
            // flag or toast is touched.
            CoinApi.requestEarnCoin(1, new CoinResultCallback() {
                @Override
                public void onResult(final boolean isSuccess, final int coin) {
                    // 回到主线程
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "requestGetCoin---isSuccess=" + isSuccess + ", coin = " + coin);
                            if (isSuccess) {
                                ToastUtil.showNotice("+" + coin + "个声贝");
                            } else {
                                // On failure both flags reset, so the next time the reader reaches
                                // the bottom a new request is made. On success both stay set.
                                coinRequesting = false;
                                reachedBottom = false;
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Used as the bottom detector when scroll-change callbacks are not available (below API 23).
     * It checks the position only when the finger lifts.
     */
    public class ScrollEndTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!reachedBottom) {
                    //获取到距离顶部的距离
                    int scrollY = v.getScrollY();
                    //获取视图容器的高度
                    int height = v.getHeight();
                    int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                    Logger.debug(TAG, "scrollY=" + scrollY + ", height=" + height + ",scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);
                    //判断是否滑动到了底部
                    if ((scrollY + height - scrollView.getPaddingTop() - scrollView.getPaddingBottom()) == scrollViewMeasuredHeight) {
                        // Latching hasAdLoaded rather than true means that reaching the bottom
                        // before the ad arrives leaves the check active for a later scroll.
                        reachedBottom = hasAdLoaded;
                        Logger.debug(TAG, "滑动到了底部11 scrollY=" + scrollY);
                        Logger.debug(TAG, "滑动到了底部22 height=" + height);
                        Logger.debug(TAG, "滑动到了底部33 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);

                        requestCoin();
                    }
                }
            }
            // The touch is not consumed, so the ScrollView still scrolls normally.
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        scrollView = (ScrollView) findViewById(R.id.detail_scrollview);
        container = findViewById(R.id.container);

        TextView goBack = findViewById(R.id.go_back);
        goBack.setOnClickListener(this);
        webView = findViewById(R.id.webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs on every scroll step and uses the same exact-equality bottom test as
            // ScrollEndTouchListener. Here it compares against the child's laid-out height instead
            // of its measured height.
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    if (!reachedBottom) {
                        if ((scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom()) == scrollView.getChildAt(0).getHeight()) {
                            reachedBottom = hasAdLoaded;
                            Logger.debug(TAG, "滑动到了底部 scrollY=" + scrollY);
                            Logger.debug(TAG, "滑动到了底部 height=" + scrollView.getHeight());
                            requestCoin();
                        }
                    }
                }
            });
        } else {
            scrollView.setOnTouchListener(new ScrollEndTouchListener());
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // 允许同时加载 Https 和 Http 内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(TAG, "shouldOverrideUrlLoading  url = " + url);
                // Returning false lets the WebView follow links itself. Those pages enter its
                // history, which the back button walks through first.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug(TAG, "onPageFinished url: " + url);
                // The dialog shown in onCreate is closed here, so it stays up until the page (or a
                // redirect target) finishes.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * Requests a single ad. Its size comes from buildAdSize, and its video settings and duration
     * limits come from intent extras. The SDK then answers through onADLoaded or onNoAD on this
     * activity.
     */
    private void loadAd() {

        try {
            hideKeyboard();
            nativeExpressAD = new NativeExpressAD(this, buildAdSize(), "YOUR_AD_POS_ID",
                    this);
            VideoOption option = createVideoOption(getIntent());
            // A null option, given when the intent sets "none_option", leaves the SDK's own video
            // settings in place.
            if (option != null) {
                nativeExpressAD.setVideoOption(option);
            }
            // Both limits default to 0 when the intent has no such extra.
            nativeExpressAD.setMinVideoDuration(getMinVideoDuration());
            nativeExpressAD.setMaxVideoDuration(getMaxVideoDuration());

            nativeExpressAD.loadAD(1);
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "ad size invalid.");
            Toast.makeText(this, "请输入合法的宽高数值", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a log line from the ad's bound data, adding player state for the video pattern. It
     * returns null when no data is bound.
     */
    private String describeAd(NativeExpressADView ad) {
        AdData adData = ad.getBoundData();
        if (adData != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("title:").append(adData.getTitle()).append(",").append("desc:").append(adData.getDesc())
                    .append(",").append("patternType:").append(adData.getAdPatternType());
            // 视频广告
            if (adData.getAdPatternType() == 2) {
                builder.append(", video info: ").append(
                        describePlayer(adData.getProperty(AdData.VideoPlayer.class)));
            }
            Logger.debug(TAG, "eCPMLevel = " + adData.getECPMLevel() + " , videoDuration = " + adData.getVideoDuration());
            return builder.toString();
        }
        return null;
    }

    private int getMaxVideoDuration() {
        return getIntent().getIntExtra("maxVideoDuration", 0);
    }

    private int getMinVideoDuration() {
        return getIntent().getIntExtra("minVideoDuration", 0);
    }

    /**
     * Attached only to video-pattern ads in onADLoaded. Apart from onVideoCached, every callback
     * only logs.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Logger.info(TAG, "onVideoInit: " + describePlayer(nativeExpressADView.getBoundData().getProperty(
                    AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Logger.info(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            Logger.info(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Logger.info(TAG, "onVideoStart: " + describePlayer(nativeExpressADView.getBoundData().getProperty(
                    AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Logger.info(TAG, "onVideoPause: " + describePlayer(nativeExpressADView.getBoundData().getProperty(
                    AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Logger.info(TAG, "onVideoComplete: " + describePlayer(nativeExpressADView.getBoundData()
                    .getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Logger.info(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Logger.info(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Logger.info(TAG, "onVideoPageClose");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Logger.info(TAG, "onVideoCached");
            // With preloading on, this is where the ad first joins the container. Any earlier
            // child is removed so only this ad view is shown.
            if (videoPreload && adView != null) {
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(adView);
                adView.render();
            }
        }
    };

    /**
     * With both matchParent flags true (the defaults) this gives MATCH_PARENT wide by WRAP_CONTENT
     * high. Otherwise it gives the fixed 400 by 300.
     */
    private ADSize buildAdSize() {
        int width = matchParentWidth ? ViewGroup.LayoutParams.MATCH_PARENT : adWidth;
        int height = matchParentHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : adHeight;
        return new ADSize(width, height);
    }



    private String describePlayer(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "{state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration()
                    + ",position:" + videoPlayer.getCurrentPosition() + "}";
        }
        return null;
    }

    /**
     * Returns null, meaning no custom option, when there is no intent or "none_option" is true.
     * Otherwise it builds the option from extras: autoplay defaults to ALWAYS, autoplay muted to
     * true and the detail page unmuted.
     */
    private static VideoOption createVideoOption(Intent intent) {
        if (intent == null) {
            return null;
        }
        boolean noneOption = intent.getBooleanExtra("none_option", false);
        if (noneOption) {
            return null;
        }

        VideoOption.Builder builder =
                new VideoOption.Builder()
                        // 是否可以在4G网络下播放/下载视频
                        .setAutoPlayPolicy(
                                intent.getIntExtra("network", VideoOption.AutoPlayPolicy.ALWAYS))
                        // 设置视频的播放是否静音
                        .setAutoPlayMuted(intent.getBooleanExtra("mute", true))
                        .setDetailPageMuted(intent.getBooleanExtra("detail_page_muted", false));
        return builder.build();
    }

    private void hideKeyboard() {
        // getCurrentFocus can be null during onCreate, so the keyboard is hidden only when a
        // focused view with a window token exists.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        long time = System.currentTimeMillis();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onNoAD(AdError adError) {
        // Only logs. hasAdLoaded stays false, so no reward can be earned on this page.
        Logger.info(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Logger.info(TAG, "onADLoaded: " + adList.size());
        // The previous ad view is destroyed before it is replaced.
        if (adView != null) {
            adView.destroy();
        }
        // The container may have been set to GONE by onADClosed, so it is shown again for the new
        // ad.
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // Takes the first view; loadAD asked for only one.
        adView = adList.get(0);
        Logger.info(TAG, "onADLoaded, video info: " + describeAd(adView));
        if (adView.getBoundData().getAdPatternType() == 2) {
            adView.setMediaListener(mediaListener);
            if (videoPreload) {
                adView.preloadVideo();
            }
        } else {
            // Non-video ads cannot wait for a video cache, so preloading is turned off and the
            // render below happens right away.
            videoPreload = false;
        }
        if (!videoPreload) {
            container.addView(adView);
            adView.render();
        }

        // Set whether or not rendering later succeeds. From here on, reaching the bottom can
        // request coins.
        hasAdLoaded = true;
        Logger.debug(TAG, "set mHasAdLoaded = true");
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Logger.info(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Logger.info(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Logger.info(TAG, "onADExposure");
    }

    @Override
    public void onADClosed(NativeExpressADView ad) {
        Logger.info(TAG, "onADClosed");
        // Hides the container, but hasAdLoaded stays true, so the reward still works after the ad
        // is closed.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Logger.info(TAG, "onADLeftApplication");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Logger.info(TAG, "onADClicked");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.go_back:
                Logger.info(TAG, "webView.canGoBack() -------------  " + webView.canGoBack());
                // Walks back through pages opened inside the WebView first. It closes the activity
                // only when there is no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is blanked, its history cleared and it is detached from its parent before
        // destroy(). Setting the field to null makes any queued page load skip.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // The dialog is closed here too, in case the activity ends before onPageFinished ran.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
