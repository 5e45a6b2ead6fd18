package com.prirara.voice.box.taobao;

import unnamed.ToastUtil;

/**
 * Main-thread follow-up to a successful response. The page is parsed and appended first, so the
 * footer state and the "loaded all" toast see the updated count. A request that a newer search
 * replaced is ignored.
 */
public class SearchResponseRunnable implements Runnable {

    public final SearchResponseCallback callback;
    public final String responseBody;

    public SearchResponseRunnable(SearchResponseCallback searchResponseCallback, String responseBody) {
        this.callback = searchResponseCallback;
        this.responseBody = responseBody;
    }

    @Override
    public void run() {
        if (callback.requestThread != callback.requestThread.activity.searchThread) {
            return;
        }
        TaoBaoSearchActivity.callHandleResponse(callback.requestThread.activity, responseBody);
        TaoBaoSearchActivity.callShowLoadSuccessView(callback.requestThread.activity);
        if (!TaoBaoSearchActivity.checkHasMoreData(callback.requestThread.activity)) {
            ToastUtil.show("已加载全部");
        }
    }

}
