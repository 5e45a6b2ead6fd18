/*
 * Receives the outcome of a search POST on the network thread. Both paths clear the activity's
 * requesting flag so that the next request can go. A success increments loadedPages, reads the
 * body here and posts it to the activity's main-thread handler as a SearchResponseRunnable. A
 * failure reports through postLoadFailed.
 */
package com.prirara.voice.box.taobao;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.Logger;
import unnamed.Call;
import unnamed.StreamResetException;

public class SearchResponseCallback implements HttpCallback {

    public final SearchRequestThread requestThread;

    public SearchResponseCallback(SearchRequestThread searchRequestThread) {

        this.requestThread = searchRequestThread;
    }

    @Override
    public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
        // The flag is cleared before the body is read, while still off the main thread.
        TaoBaoSearchActivity.setRequesting(requestThread.activity, false);
        TaoBaoSearchActivity.setLoadedPages(requestThread.activity, TaoBaoSearchActivity.getLoadedPages(requestThread.activity) + 1);
        String body = response.body().string();
        Logger.d(TaoBaoSearchActivity.getLogTag(), " -----response--------  " + body);
        // Whether this request was replaced by a newer search is only checked later, inside the
        // posted runnable.
        TaoBaoSearchActivity.getHandler(requestThread.activity).post(new SearchResponseRunnable(this, body));
    }

    @Override
    public void onFailure(Call call, IOException e) {
        TaoBaoSearchActivity.setRequesting(requestThread.activity, false);
        Logger.e(TaoBaoSearchActivity.getLogTag(), " ------call-------  " + call);
        e.printStackTrace();
        TaoBaoSearchActivity.callPostLoadFailed(requestThread.activity, requestThread.requestParam);
    }

}
