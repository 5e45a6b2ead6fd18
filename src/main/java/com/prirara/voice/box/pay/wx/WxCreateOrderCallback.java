/*
 * Callback for order creation, giving a status flag and the WxOrder.
 */
package com.prirara.voice.box.pay.wx;

public interface WxCreateOrderCallback {

    /**
     * 生成订单返回的状态
     */
    void onResult(boolean status, WxOrder message);
}
