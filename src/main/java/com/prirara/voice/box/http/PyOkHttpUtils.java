/*
 * Sends the app's HTTP calls through OkHttp. Three request builders add the fixed fields
 * apptype=1, the app version name and the device manufacturer to the caller's parameters and send
 * them to ApiConfig's base URL. getNewsHttp adds an app key to an outside URL, and downloadFile
 * hands its response to DownloadCallback. The methods that need a login read the token from
 * UserManager and send it in an "Authronize" header, or report failure at once when there is no
 * user or token. All but downloadFile share one static client built on first use, and every call
 * is asynchronous, so results arrive on the Callback rather than as return values.
 */
package com.prirara.voice.box.http;

import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.prirara.voice.box.login.UserManager;
import com.blankj.utilcode.util.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import unnamed.Logger;
import unnamed.StringUtils;

public class PyOkHttpUtils {

    private static final String TAG = "PyOkHttpUtils";

    /**
     * Shared by every request method except downloadFile; it stays null until the first of them
     * calls initClient.
     */
    private static OkHttpClient okHttpClient;

    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Builds the shared client with 10 s connect and read timeouts, a 20 s write timeout and
     * RequestInterceptor, which sees every request sent through this client.
     */
    private static void initClient() {
        okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS).
                        addInterceptor(new RequestInterceptor()).build();
    }

    public static void getRequest(String api, Map<String, String> map, Callback callback) {
        Logger.log(TAG, "getRequest--api=" + api + ", map = " + map);

        // Without a user or token the request is never sent: onFailure runs right away on the
        // caller's thread with a null Call, so a callback that reads the Call must allow null.
        if (UserManager.getInstance().getUser() == null || UserManager.getInstance().getUser().token == null) {
            Logger.log(TAG, "getRequest---user或者token为空");
            callback.onFailure(null, new IOException("user或者token为空"));
            return;
        }
        String token = UserManager.getInstance().getUser().token;
        // the token itself is not written to the log
        Logger.log(TAG, "getRequest token = ***");
        if (okHttpClient == null) {
            initClient();
        }
        String version = AppUtils.getAppVersionName();
        // Builds the query by hand, and only map values pass through Uri.encode; keys, version and
        // manufacturer go in raw. For api "user/info" and map {id="a b"}, the path becomes
        // "user/info?apptype=1&version=<name>&phonemanu=<maker>&id=a%20b".
        StringBuffer stbuffer = new StringBuffer(api);
        stbuffer.append("?apptype=1");
        stbuffer.append("&version=" + version);
        stbuffer.append("&phonemanu=" + DeviceUtils.getManufacturer());
        // A map key that repeats apptype, version or phonemanu is appended again rather than
        // replacing the fixed value.
        for (String key : map.keySet()) {
            Logger.log(TAG, "FormBody Builder: " + key + "," + map.get(key));
            stbuffer.append("&" + key + "=" + Uri.encode(map.get(key)));
        }
        Logger.log(TAG, "getRequest api: " + ApiConfig.getBaseUrl() + stbuffer.toString());
        Request client = new Request.Builder().url(ApiConfig.getBaseUrl() + stbuffer.toString())
                .addHeader("Authronize", token).build();
        // enqueue returns at once; the response or error reaches callback on an OkHttp worker
        // thread, not on the UI thread.
        okHttpClient.newCall(client).enqueue(callback);

    }

    public static void postRequest(String api, Map<String, String> map, Callback callback) {
        Logger.log(TAG, "postRequest--api=" + api + ", map = " + map);
        if (UserManager.getInstance().getUser() == null || UserManager.getInstance().getUser().token == null) {
            Logger.log(TAG, "postRequest---user或者token为空");
            callback.onFailure(null, new IOException("user或者token为空"));
            return;
        }
        String token = UserManager.getInstance().getUser().token;
        // the token itself is not written to the log
        Logger.log(TAG, "postRequest token = ***");
        if (okHttpClient == null) {
            initClient();
        }
        // Fixed fields go first and map entries after them. FormBody keeps both copies of a
        // repeated name, so a map key such as version is sent twice.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("apptype", "1");
        builder.add("version", AppUtils.getAppVersionName());
        builder.add("phonemanu", DeviceUtils.getManufacturer());
        for (String key : map.keySet()) {
            Logger.log(TAG, "FormBody Builder: " + key + "," + map.get(key));
            builder.add(key, map.get(key));
        }
        FormBody body = builder.build();
        Request client = new Request.Builder().url(ApiConfig.getBaseUrl() + api)
                .post(body)
                .addHeader("Authronize", token)
                .build();
        okHttpClient.newCall(client).enqueue(callback);
    }

    /**
     * Builds the same form body as postRequest but makes no login check and adds no Authronize
     * header, so it can run before any user exists.
     */
    public static void postRequestWithoutToken(String api, Map<String, String> map, Callback callback) {
        Logger.log(TAG, "postRequestWithoutToken--api=" + api + ", map = " + map);

        if (okHttpClient == null) {
            initClient();
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("apptype", "1");
        builder.add("version", AppUtils.getAppVersionName());
        builder.add("phonemanu", DeviceUtils.getManufacturer());
        for (String key : map.keySet()) {
            Logger.log(TAG, "FormBody Builder: " + key + "," + map.get(key));
            builder.add(key, map.get(key));
        }
        FormBody body = builder.build();
        Request client = new Request.Builder().url(ApiConfig.getBaseUrl() + api)
                .post(body)
                .build();
        okHttpClient.newCall(client).enqueue(callback);
    }

    public static void getNewsHttp(String param, String url, Callback callback) {
        Logger.log(TAG, "getNewsHttp--param=" + param + ", url = " + url);
        if (okHttpClient == null) {
            initClient();
        }
        // param is appended verbatim after the app key, so it must bring its own leading & and any
        // encoding; param "&q=x" gives a URL ending in "?appkey=<APP_KEY>&q=x".
        String newUrl = url + "?appkey=" + APP_KEY + param;
        Request client = new Request.Builder().url(newUrl).build();
        okHttpClient.newCall(client).enqueue(callback);
    }

    public static void postRequestWithFile(String api, Map<String, String> map, String filepath, Callback callback) {
        Logger.log(TAG, "postRequestWithFile--api=" + api + ", map = " + map);

        if (UserManager.getInstance().getUser() == null || UserManager.getInstance().getUser().token == null) {
            Logger.log(TAG, "postRequestWithFile---user或者token为空");
            callback.onFailure(null, new IOException("user或者token为空"));
            return;
        }
        if (okHttpClient == null) {
            initClient();
        }
        // Multipart form where caller fields come before the fixed fields, the reverse of the
        // order in postRequest.
        MultipartBody.Builder Mbody = new MultipartBody.Builder();
        Mbody.setType(MultipartBody.FORM);

        for (String key : map.keySet()) {
            Logger.log(TAG, "FormBody Builder: " + key + "," + map.get(key));
            Mbody.addFormDataPart(key, map.get(key));
        }
        Mbody.addFormDataPart("apptype", "1");
        Mbody.addFormDataPart("version", AppUtils.getAppVersionName());
        Mbody.addFormDataPart("phonemanu", DeviceUtils.getManufacturer());

        // With an empty path no file part is added; otherwise a missing file is first created
        // empty, then attached as the "file" part under its own name.
        if (StringUtils.isNotEmpty(filepath)) {
            File file = new File(filepath);

            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Mbody.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }

        MultipartBody body = Mbody.build();

        // The token is read directly here. As in the other authorised requests, the user and token
        // were checked at the start.
        Request request = new Request.Builder()
                .url(ApiConfig.getBaseUrl() + api)
                .post(body)
                .addHeader("Authronize", UserManager.getInstance().getUser().token)
                .build();
        okHttpClient.newCall(request).enqueue(callback);

    }

    public static void downloadFile(String url, final String destFileDir, final String destFileName,
                                    final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();

        // Uses a fresh client built for this call, without RequestInterceptor and not stored in
        // okHttpClient, and no login check runs first.
        OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        Logger.log(TAG, "start download---url = " + url);
        Logger.log(TAG, "start download---destFileDir = " + destFileDir);
        Logger.log(TAG, "start download---destFileName = " + destFileName);
        // DownloadCallback receives the listener and destination, and it is the only link from the
        // response back to OnDownloadListener.
        httpClient.newCall(request).enqueue(new DownloadCallback(listener, destFileDir, destFileName));
    }

    /**
     * Progress, success and failure hooks for downloadFile; this class only passes the listener on
     * and never calls these methods itself.
     */
    public interface OnDownloadListener {
        void onProgress(int progress);

        void onSuccess(File file);

        void onFailure(Exception e);
    }


}
