package unnamed;

import com.prirara.voice.box.http.PyOkHttpUtils;
import com.prirara.voice.box.login.UserManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The app's requests to its backend, sent by PyOkHttpUtils with the fixed fields and the user's token.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";

    // A form POST; it carries the token when a user is stored and also works before login.
    public static void post(String api, Map<String, String> params, HttpCallback callback) {
        if (UserManager.getInstance().getUser() == null || UserManager.getInstance().getUser().token == null) {
            PyOkHttpUtils.postRequestWithoutToken(api, params, adapt(callback));
        } else {
            PyOkHttpUtils.postRequest(api, params, adapt(callback));
        }
    }

    // A GET for the logged-in user; without a token it fails at once.
    public static void request(String api, Map<String, String> params, HttpCallback callback) {
        PyOkHttpUtils.getRequest(api, params, adapt(callback));
    }

    public static void upload(String api, Map<String, String> params, String filePath, HttpCallback callback) {
        PyOkHttpUtils.postRequestWithFile(api, params, filePath, adapt(callback));
    }

    private static okhttp3.Callback adapt(HttpCallback callback) {
        return new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onFailure(call == null ? null : new Call(call), e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                try {
                    callback.onResponse(new Call(call), new HttpResponse(response.code(), body));
                } catch (IOException e) {
                    Logger.e(TAG, "onResponse failed", e);
                }
            }
        };
    }
}
