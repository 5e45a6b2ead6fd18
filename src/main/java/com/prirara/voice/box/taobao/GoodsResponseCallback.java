package com.prirara.voice.box.taobao;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import com.prirara.voice.box.log.LogUtil;

import d.c0;
import d.e_2;
import d.f;
import d.g0.i.o;

class GoodsResponseCallback implements f {

    final GoodsRequestThread requestThread;

    GoodsResponseCallback(GoodsRequestThread requestThread) {
        this.requestThread = requestThread;
    }

    @Override
    public void a(e_2 call, c0 response) throws o, EOFException, InterruptedIOException, ProtocolException {
        // Both fields change before the body is read. currentPage advances whatever the body
        // contains.
        requestThread.fragment.isRequesting = false;
        requestThread.fragment.currentPage++;
        String res = response.a().y();
        LogUtil.d(TaoBaoItemFragment.TAG, " -----response--------  " + res);
        // Parsing and view updates run on the fragment's handler, not on this callback's thread.
        requestThread.fragment.handler.post(new GoodsResponseRunnable(this, res));
    }

    @Override
    public void a(e_2 call, IOException e) {
        requestThread.fragment.isRequesting = false;
        LogUtil.e(TaoBaoItemFragment.TAG, " ------call-------  " + call);
        e.printStackTrace();
        // currentPage is left unchanged, so a retry asks for the same page again.
        requestThread.fragment.showLoadFailLater(requestThread.requestParam);
    }
}
