package com.prirara.voice.box.util;

/**
 * 请求状态
 */
public enum RequestStatusEnum {
    /**
     * Declared order fixes ordinals 0 to 3; reordering changes ordinal() values.
     */
    IDLE,//空闲（初始化状态）

    REQUESTING,   //查询中

    REQUEST_SUCCESS,//加载成功

    REQUEST_FAIL,//加载失败
}
