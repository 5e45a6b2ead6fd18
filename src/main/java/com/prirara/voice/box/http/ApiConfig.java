package com.prirara.voice.box.http;

/**
 * Where the backend is: the system property "voicebox.api" when set (a run on this machine points it
 * at the local server), else the backend on this machine's default port. The two news APIs are
 * reached through the same backend.
 */
public class ApiConfig {
    public static String getBaseUrl() {
        return System.getProperty("voicebox.api", "http://127.0.0.1:8099/");
    }

    public static String getNewsUrl() {
        return getBaseUrl() + "tianapi/";
    }

    public static String getWxArticleUrl() {
        return getBaseUrl() + "gugudata/news/wxarticle";
    }
}
