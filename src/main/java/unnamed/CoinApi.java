/*
 * Posts coin earn and consume requests over HTTP and reports the outcome through a
 * CoinResultCallback. Both request methods send a single type field, read the response body as
 * text and pass it to handleCoinResponse, which parses it as JSON. Transport failures and replies
 * without code 200 both end in notifyFailure.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

public class CoinApi {

    public static final String TAG;

    static {
        TAG = "d8";
    }

    public static void handleCoinResponse(String res, final CoinResultCallback cb) {
        JSONObject jo = JSON.parseObject(res);
        // Success needs a code key equal to 200, and the coin value from the same object is passed
        // on. A reply with code 200 and coin 35 yields onResult(true, 35).
        if (jo.containsKey("code") && jo.getInteger("code") == 200) {
            Logger.d(TAG, "请求成功, response = " + res);
            cb.onResult(true, jo.getInteger("coin"));
        } else {
            notifyFailure(cb);
        }
    }

    public static void requestConsumeCoin(String types, final CoinResultCallback cb) {
        Logger.d(TAG, "requestConsumeCoin2---types = " + types);
        Map<String, String> maps = new HashMap<>();
        maps.put("type", types);

        HttpClient.post("consumecoin2", maps, new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response)
                    throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                // The body is read to a string before the shared JSON handling runs.
                String res = response.body().string();
                Logger.d(getTag(), "requestConsumeCoin2请求返回, response = " + res);

                onCoinResponse(res, cb);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                onCoinFailure(cb);
            }
        });
    }

    /**
     * Shared failure path that reports false with zero coins, so a network error and a rejected
     * request look the same to the callback.
     */
    public static void notifyFailure(CoinResultCallback cb) {
        Logger.d(TAG, "请求失败");
        cb.onResult(false, 0);
    }

    public static void requestEarnCoin(int type, final CoinResultCallback cb) {
        Map<String, String> maps = new HashMap<>();
        // The int type is sent as decimal text, so type 3 becomes the field value "3".
        maps.put("type", "" + type);

        HttpClient.post("earncoin", maps, new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response)
                    throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                String res = response.body().string();
                Logger.d(getTag(), "请求返回, response = " + res);

                onCoinResponse(res, cb);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                onCoinFailure(cb);
            }
        });
    }

    public static String getTag() {
        return TAG;
    }

    public static void onCoinResponse(String res, CoinResultCallback cb) {
        handleCoinResponse(res, cb);
    }

    public static void onCoinFailure(CoinResultCallback cb) {
        notifyFailure(cb);
    }
}
