package com.prirara.voice.box.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Server responses kept on disk by request URL or by a key, for showing before or
 * instead of the network.
 */
public class NetCacheUtil {
    private final SharedPreferences prefs;

    private NetCacheUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("net_cache", Context.MODE_PRIVATE);
    }

    public static NetCacheUtil getInstance(Context context) {
        return new NetCacheUtil(context);
    }

    public String getCache(String url) {
        return getString(url);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
