package com.prirara.voice.box.me.usb;

/**
 * Receives the USB attach, detach and permission results dispatched by UsbBroadcast.
 */
public interface IUsbStateChangeListener {

    /**
     * usb设备连接状态变化的回调
     *
     * @param isAttached true表示已连接, false表示断开
     */
    void onUsbAttached(boolean isAttached);

    /**
     * usb权限结果的回调
     *
     * @param permted false 未授权, true 已经授权
     */
    void onPermissionResult(boolean permted);

}
