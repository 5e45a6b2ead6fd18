/*
 * Shows the page named by the url extra in a WebView with JavaScript and zoom enabled, and titles
 * the screen from the title extra. Links with http, https or ftp schemes load inside the WebView.
 * Any other scheme is parsed into an Intent by shouldOverrideByApp and handed to another app,
 * falling back to the WebView when no app takes it. The activity tears the WebView down in
 * onDestroy and finishes itself whenever it stops.
 */
package com.prirara.voice.box.taobao;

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

public class TbWebViewActivity extends BaseActivity {
    public final static String TAG = "TbWebViewActivity";
    public WebView webView;
    public String url ;
    public String title ;

    public final void initWebView() {
        webView = (WebView) findViewById(R.id.privacy_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        Logger.d(TAG, "mUrl = " + url);
        // Mixed-content mode exists only from API 21, so older devices keep their default.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.d(TAG, "shouldOverrideUrlLoading---url  = " + url);
                Logger.d(TAG, "shouldOverrideUrlLoading---mUrl = " + TbWebViewActivity.this.url);
                // Returning true tells the WebView not to load the URL itself, because another
                // activity already took it.
                if(shouldOverrideByApp(webView , url)){
                    //跳转了其他新的ui界面
                    return true;
                }
                // The default client returns false here, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        // With no url extra the WebView stays blank.
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }

        setActionBarTitle(title);
    }

    public final boolean shouldOverrideByApp(WebView webView ,String url){
        // Any URL starting with http, https or ftp skips straight to false and loads in the
        // WebView.
        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
            Intent intent;
            try {
                //解析各种scheme
                intent = Intent.parseUri(url,
                        Intent.URI_INTENT_SCHEME);
                Logger.d(TAG, "shouldOverrideUrlLoadingByApp----intent = " + intent);
                Logger.d(TAG, "shouldOverrideUrlLoadingByApp----parseUri success url = " + url);
            } catch (URISyntaxException e) {
                Logger.d(TAG, "shouldOverrideUrlLoadingByApp----parseUri fail url = " + url);
                return false;
            }
            // Clearing the component and selector and adding BROWSABLE leaves the system to
            // resolve only activities that accept browsable links. Stripping the grant flags keeps
            // the page from passing URI read or write permissions along.
            intent.setComponent(null);
            // 网页传入的intent不允许通过selector指定目标组件
            intent.setSelector(null);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            // An app that can handle the intent makes this return true. When none exists, or the
            // start throws, it falls through to false and the WebView tries the URL itself.
            try {
                //进行一次该app是否存在的检测
                startActivity(intent);
                Logger.d(TAG, "shouldOverrideUrlLoadingByApp----startActivity success");
                return true;
            } catch (ActivityNotFoundException e){

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }


    @Override
    public void initViews() {
        setActionBarTitle("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Loading an empty page and clearing history before removing and destroying the view
            // stops any running content first; the parent cast assumes the view is still attached.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG , "onStop");
        // Finishing on every stop closes this page as soon as it leaves the screen, so returning
        // goes back to the screen beneath it.
        finish();
    }
}
