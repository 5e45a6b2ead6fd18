/*
 * Runs a background thread that posts the page parameters to the goods endpoint and gives the
 * result to a callback. The callback holds this thread and reads its fragment and request text
 * back from it.
 */
package com.prirara.voice.box.taobao;

import java.util.Map;

import unnamed.HttpClient;

class GoodsRequestThread extends Thread {

    final TaoBaoItemFragment fragment;

    final Map<String, String> params;
    final String requestParam;

    GoodsRequestThread(TaoBaoItemFragment fragment, Map<String, String> params, String requestParam) {
        super();
        this.fragment = fragment;
        this.params = params;
        this.requestParam = requestParam;
    }

    @Override
    public void run() {
        HttpClient.request("shop/getSelectionGoods", params,
                new GoodsResponseCallback(this));
    }
}
