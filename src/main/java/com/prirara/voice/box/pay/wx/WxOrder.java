package com.prirara.voice.box.pay.wx;

/**
 * An order created on the server, with the fields the WeChat pay request needs.
 */
public class WxOrder {
    public String orderNo;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
