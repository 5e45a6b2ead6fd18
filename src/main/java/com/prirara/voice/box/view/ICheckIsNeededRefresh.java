/*
 * Declares one no-argument method, checkRefresh, for implementers to run on request.
 */
package com.prirara.voice.box.view;

public interface ICheckIsNeededRefresh {

    /**
     * 是否需要刷新
     * */
    public void checkRefresh();
}
