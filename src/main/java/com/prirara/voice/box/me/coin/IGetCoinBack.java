package com.prirara.voice.box.me.coin;

/**
 * 领币结果回调
 */
public interface IGetCoinBack {

    /**
     * 获取领币结果后执行的操作
     * @param result   领币结果：成功、失败
     * @param money    获取的领币具体数量
     */
    public void onResult(boolean result, int money);
}
