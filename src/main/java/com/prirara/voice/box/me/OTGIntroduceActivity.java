/*
 * Shows the app's bundled HTML guide to connecting a USB drive over OTG in a WebView, reusing the
 * privacy screen layout. onDestroy blanks the page, clears history, detaches the WebView from its
 * parent and destroys it before calling super.
 */
package com.prirara.voice.box.me;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;

public class OTGIntroduceActivity extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    public final void initWebView() {
        webView = findViewById(R.id.privacy_webview);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/otg_introduce/otg_introduce.html");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void initViews() {
        setActionBarTitle("U盘连接说明");
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Teardown order: load an empty page, clear history, detach from the parent, then
            // destroy. The field is nulled so later calls skip it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
