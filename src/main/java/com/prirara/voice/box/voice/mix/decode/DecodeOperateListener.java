/*
 * Callbacks for the start, progress and end of a decoding run.
 */
package com.prirara.voice.box.voice.mix.decode;

/**
 * 解析过程监听接口
 */
public interface DecodeOperateListener {
    void onStart();

    void onProgress(int progress);

    void onFinish();
}
