package com.prirara.voice.box.me.usb;

/**
 * @Description: 使用接口通知其他对象usb已经就绪
 */
public interface IUsbReadyListener {

    /**
     * usb已经就绪
     */
    public void onUsbReady();
}
