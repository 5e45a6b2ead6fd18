/*
 * Fetches the privacy policy address from the "privacyPolicy" endpoint and loads it in a WebView.
 * The WebView is set up before the request starts so the success path has a view to load into. A
 * loading dialog stays up until the success or failure path dismisses it on the handler's thread.
 * A reply is accepted only if it parses as JSON with code 200 and a non-empty "privacyurl";
 * otherwise a toast is shown and the screen stays open.
 */
package com.prirara.voice.box.me;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.StreamResetException;

public class PrivacyActivity extends BaseActivity {
    public WebView webView;
    public LoadingDialog loadingDialog;
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
        fetchPrivacyUrl();
    }

    public final void fetchPrivacyUrl() {
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        // The request carries no parameters.
        Map<String, String> params = new HashMap<>();
        HttpClient.post("privacyPolicy", params, new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                final String responseString = response.body().string();
                Logger.info("PrivacyActivity", "请求隐私协议地址返回, response = " + responseString);
                handlePrivacyResponse(responseString);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                onPrivacyUrlFailed();
            }
        });
    }

    public final void initWebView() {
        webView = findViewById(R.id.privacy_webview);
        webView.setWebViewClient(new WebViewClient());
    }

    public final void handlePrivacyResponse(String responseString) {
        JSONObject responseObj;
        try {
            responseObj = JSON.parseObject(responseString);
        } catch (JSONException e) {
            responseObj = null;
        }
        // The containsKey check comes before the comparison, so a reply without "code" goes to the
        // failure path.
        if (responseObj == null || !responseObj.containsKey("code") || responseObj.getInteger("code") != 200) {
            onPrivacyUrlFailed();
        } else {
            Logger.info("PrivacyActivity", "请求隐私协议地址成功, response = " + responseString);
            final String url = responseObj.getString("privacyurl");
            if (StringUtils.isNotEmpty(url)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The WebView may already be destroyed and nulled by onDestroy when this
                        // runs, in which case loading is skipped.
                        if (webView != null) {
                            webView.loadUrl(url);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            } else {
                onPrivacyUrlFailed();
            }
        }
    }

    public final void onPrivacyUrlFailed() {
        Logger.info("PrivacyActivity", "请求隐私协议地址失败！");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("请求隐私协议地址失败");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void initViews() {
        setActionBarTitle("用户隐私");
    }

    @Override
    public void onDestroy() {
        // Same teardown as the OTG guide: blank the page, clear history, detach, destroy, then
        // null the field.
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
