/*
 * Fetches the coin cost strategy from the server, keeps the latest one in memory and in
 * SharedPreferences, and falls back to the saved copy when a fetch fails. getCoinCostStrategy
 * stores the context and starts the request. A reply goes through parseResponseData and a failure
 * goes through requestFail, and both end by telling the single callback whether a strategy is now
 * available. The isRequesting flag drops calls made while a request is in flight. The callback is
 * read only when the result arrives, so it must be set by then.
 */
package com.prirara.voice.box.coin;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.HashMap;

import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.Logger;
import unnamed.StreamResetException;
import unnamed.StringUtils;

//计费策略管理类
public class CoinConsumeManager {
    private static final String TAG = CoinConsumeManager.class.getSimpleName();
    /**
     * Matches the value 1 that CoinConsumeSpeeker documents for a limited count.
     */
    public final static int HAS_LIMIT = 1;

    /**
     * Created eagerly when the class loads, so every caller shares this one instance and its
     * state.
     */
    private static CoinConsumeManager instance = new CoinConsumeManager();

    private CoinConsumeManager() {
    }

    public static CoinConsumeManager getInstance() {
        return instance;
    }

    /**
     * Latest strategy; null before any result and after a failure when no copy was saved.
     */
    public CoinConsumeResponse coinConsumeResponse = null;
    private boolean isRequesting = false;//是否在请求中
    /**
     * Set by getCoinCostStrategy; requestFail and the save step read it, so they rely on a request
     * having been started.
     */
    private Context context;

    //读取本地的coinConsumeStrategy参数信息
    private CoinConsumeResponse getCoinConsumeResponseFromLocal(Context context) {
        // Reads the same file and key that saveCoinConsumeStrategy writes; on a hit it also stores
        // the parsed object in coinConsumeResponse, and it returns null when nothing is saved.
        SharedPreferences sharedPref = context.getSharedPreferences("coinConsumeStrategy", Context.MODE_PRIVATE);
        String coinConsumeResponseStr = sharedPref.getString("consume_key", null);

        if (StringUtils.isNotEmpty(coinConsumeResponseStr)) {
            coinConsumeResponse = JSON.parseObject(coinConsumeResponseStr, CoinConsumeResponse.class);
            Logger.debug(TAG, "read from local----coinConsumeResponse = " + coinConsumeResponse);
            return coinConsumeResponse;
        }
        return null;
    }

    private void parseResponseData(String responseData) {
        JSONObject result = null;
        // A parse error leaves result null, and the check below then sends it to requestFail.
        try {
            result = JSON.parseObject(responseData);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "parseResponseData failed:" + e.getMessage());
        }

        // For example, a body of {"code":500} or unparseable text goes to requestFail, which
        // reports success only if a saved copy exists.
        if (result == null || !result.containsKey("code") || result.getInteger("code") != 200) {//code等于200才表示成功
            requestFail();
            return;
        }

        Logger.debug(TAG, "getCoinCostStrategy成功, coinConsumeResponse = " + responseData);
        // Parsed again, now into the typed class, and then saved so that a later failed fetch can
        // fall back on it.
        coinConsumeResponse = JSON.parseObject(responseData, CoinConsumeResponse.class);
        Logger.debug(TAG, "coinConsumeResponse = " + coinConsumeResponse);
        //将计费策略保存到本地sharedPreference
        saveCoinConsumeStrategy(context, coinConsumeResponse);

        if (callback != null) {
            callback.callback(coinConsumeResponse != null);
        }
    }

    private void requestFail() {
        // Clears the flag here because onFailure comes straight to this method without resetting
        // it.
        isRequesting = false;
        Logger.debug(TAG, "getCoinCostStrategy失败");
        // Replaces any older in-memory strategy with the saved one, or with null if none was
        // saved.
        coinConsumeResponse = getCoinConsumeResponseFromLocal(context);
        if (callback != null) {
            callback.callback(coinConsumeResponse != null);
        }
    }

    //将计费策略保存到本地sharedPreference
    private void saveCoinConsumeStrategy(Context context, CoinConsumeResponse coinConsumeResponse) {
        String coinConsumeResponseStr = JSON.toJSONString(coinConsumeResponse);
        Logger.debug(TAG, "saveCoinConsumeStrategy---jsonStr = " + coinConsumeResponseStr);
        SharedPreferences sharedPref = context.getSharedPreferences("coinConsumeStrategy", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putString("consume_key", coinConsumeResponseStr);
        sharedPrefEditor.commit();
    }

    //从服务端获取计费策略
    public void getCoinCostStrategy(final Context context) {
        // A second call during a request returns at once, and its context is not stored; the
        // single result still reaches the callback.
        if (isRequesting) {
            return;
        }
        this.context = context;
        isRequesting = true;
        Logger.debug(TAG, "getCoinCostStrategy start");
        HttpClient.request("coincoststrategy", new HashMap<>(), new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                String responseData = response.body().string();
                Logger.debug(TAG, "getCoinCostStrategy, coinConsumeResponse = " + responseData);
                // Reset before parsing, and the error path in parseResponseData resets it again.
                isRequesting = false;
                parseResponseData(responseData);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                requestFail();
            }
        });
    }

    /**
     * One listener slot: setCallback replaces any earlier listener, and while the slot is null
     * results are not reported.
     */
    private CoinConsumeManager.ICoinConsumeGetCallback callback;

    public interface ICoinConsumeGetCallback {
        void callback(boolean isSuccess);
    }

    public void setCallback(CoinConsumeManager.ICoinConsumeGetCallback callback) {
        this.callback = callback;
    }
}
