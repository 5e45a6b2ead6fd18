/*
 * Runs the UI part of a successful goods response on the fragment's handler. It appends the parsed
 * items, updates the footer views, and shows a toast once nothing is left to load.
 */
package com.prirara.voice.box.taobao;

import unnamed.ToastUtil;

class GoodsResponseRunnable implements Runnable {

    final GoodsResponseCallback callback;
    final String response;

    GoodsResponseRunnable(GoodsResponseCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.requestThread.fragment.handleListResponse(response);
        callback.requestThread.fragment.showLoadSuccessView();
        if (!callback.requestThread.fragment.hasMoreData()) {
            ToastUtil.show("已加载全部");
        }
    }

}
