/*
 * Handles the result of the goods request. Both paths clear the fragment's in-flight flag so that
 * a later request can start. A response first advances the fragment's page count and then passes
 * the body text to the fragment's handler. A failure schedules the fragment's load-failed view.
 */
package com.prirara.voice.box.taobao;

import java.io.IOException;

import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.Logger;

class GoodsResponseCallback implements HttpCallback {

    final GoodsRequestThread requestThread;

    GoodsResponseCallback(GoodsRequestThread requestThread) {
        this.requestThread = requestThread;
    }

    @Override
    public void onResponse(Call call, HttpResponse response) {
        requestThread.fragment.isRequesting = false;
        requestThread.fragment.currentPage++;
        String res = response.body().string();
        Logger.d(TaoBaoItemFragment.TAG, " -----response--------  " + res);
        requestThread.fragment.handler.post(new GoodsResponseRunnable(this, res));
    }

    @Override
    public void onFailure(Call call, IOException e) {
        requestThread.fragment.isRequesting = false;
        Logger.e(TaoBaoItemFragment.TAG, " ------call-------  " + call);
        e.printStackTrace();
        requestThread.fragment.showLoadFailLater(requestThread.requestParam);
    }
}
