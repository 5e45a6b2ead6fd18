package com.prirara.voice.box.util;

/**
 * 回调Type
 * */
public enum CallbackBundleType {
    /**
     * 刷新头条
     * */
    REFRESH_HEADLINE,

    /**
     * 退出登录
     * */
    EXITLOGIN_LINES,

    /**
     * 刷新设备信息
     * */
    REFRESH_IMEI,

    /**
     * 刷新徒弟信息
     * */
    REFRESH_DISCIPLES_NUM
}
