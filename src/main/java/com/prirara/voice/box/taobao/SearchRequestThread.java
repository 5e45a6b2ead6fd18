/*
 * Runs one search POST to the goods endpoint on its own thread, passing the parameter map and a
 * callback that keeps a reference back to this thread and, through it, the activity.
 */
package com.prirara.voice.box.taobao;

import java.util.Map;

import unnamed.HttpClient;

public class SearchRequestThread extends Thread {

    public final String requestParam;
    public final TaoBaoSearchActivity activity;
    public final Map params;

    public SearchRequestThread(TaoBaoSearchActivity activity, Map params, String param) {
        this.activity = activity;
        this.params = params;
        this.requestParam = param;
    }

    @Override
    public void run() {
        HttpClient.post("shop/getQuerySelectionGoods", params, new SearchResponseCallback(this));
    }
}
