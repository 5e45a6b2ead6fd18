/*
 * Shows a web page in a WebView, taking the URL and action bar title from the "url" and "title"
 * intent extras. JavaScript, DOM storage, zoom and wide-viewport layout are on, and mixed content
 * is allowed on API 21 and above. Links the page opens whose scheme does not start with http or
 * ftp are parsed as intent URIs and handed to another app when one can handle them. onDestroy
 * blanks and detaches the WebView before destroying it.
 */
package com.prirara.voice.box.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;

import java.net.URISyntaxException;

import unnamed.Logger;
import unnamed.StringUtils;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    private WebView webView;
    /**
     * Read from the "url" extra in initWebView; a missing or empty value means no page is loaded.
     */
    private String url;
    private String title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initWebView();
    }


    @Override
    public void initViews() {
        // Sets a blank title; initWebView sets the action bar title from the "title" extra.
        setActionBarTitle("");
    }

    public static String getTag() {
        return TAG;
    }

    private void initWebView() {
        webView = findViewById(R.id.privacy_webview);

        // setMixedContentMode exists only from API 21 on, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.getSettings().setJavaScriptEnabled(true);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);

        Logger.info(TAG, "mUrl = " + url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.info(getTag(), "shouldOverrideUrlLoading---url  = " + url);
                Logger.info(getTag(), "shouldOverrideUrlLoading---mUrl = " + WebViewActivity.this.url);
                //启动APP
                if (handleAppUrl(webView, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

        // The action bar title is still set below even when no page is loaded.
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
        setActionBarTitle(title);
    }

    private boolean handleAppUrl(WebView webView, String url) {
        // Matches by prefix, so "https" and "http" URLs stay in the WebView, while one such as
        // "tel:123" goes on to intent parsing.
        if (url.startsWith("http") || url.startsWith("https")
                || url.startsWith("ftp")) {
            return false;
        }

        Intent intent = null;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            Logger.info(TAG, "shouldOverrideUrlLoadingByApp----intent = "
                    + intent);
            Logger.info(TAG,
                    "shouldOverrideUrlLoadingByApp----parseUri success url = "
                            + url);
        } catch (URISyntaxException e) {
            Logger.info(TAG,
                    "shouldOverrideUrlLoadingByApp----parseUri fail url = "
                            + url);
            // A URL that cannot be parsed returns false, so the WebView's default handling gets it
            // instead.
            return false;
        }
        // Adding BROWSABLE and clearing the component and selector means only activities that
        // accept browsable intents can be matched, and an explicit target named in the URI is
        // dropped.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        try {
            startActivity(intent);
            Logger.info(TAG, "shouldOverrideUrlLoadingByApp----startActivity success");
            return true;
        } catch (ActivityNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Loads blank content and clears history, then removes the WebView from its parent, before
        // calling destroy on it.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
