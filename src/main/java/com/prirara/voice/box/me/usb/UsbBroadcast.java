/*
 * Turns system USB attach and detach broadcasts, and a custom permission-result broadcast, into
 * calls on registered IUsbStateChangeListener objects. A single eagerly built instance serves the
 * whole app. Listeners are added to or removed from it, and register() must run before onReceive
 * can fire. Each received intent is passed to every listener in the static list.
 */
package com.prirara.voice.box.me.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.prirara.voice.box.MyApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Logger;

public class UsbBroadcast extends BroadcastReceiver {

    private static final String TAG = "UsbBroadcast";

    private static UsbBroadcast instance = new UsbBroadcast();

    /**
     * Static and package-visible. CopyOnWriteArrayList lets onReceive loop over a snapshot, so a
     * listener that removes itself during a callback does not disturb the loop.
     */
    static List<IUsbStateChangeListener> listeners = new CopyOnWriteArrayList<>();

    private UsbBroadcast() {

    }

    public static UsbBroadcast getInstance() {
        return instance;
    }

    /**
     * add usb state change listener
     * <p>
     * USB设备热插拔回调函数注册
     * </p>
     */
    public void addListener(IUsbStateChangeListener listener) {
        // Adding the same listener twice is ignored, so each listener gets one callback per
        // broadcast.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * remove usb state change listener
     * <p>
     * 移除USB设备热插拔的监听函数
     * </p>
     */
    public void removeListener(IUsbStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void register() {
        Logger.log(TAG, "register");
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // This custom action arrives only if some intent is broadcast with exactly this string
        // (the permission answer is sent to this app's package only).
        filter.addAction("com.prirara.voice.usb.permission");
        // From Android 13 (API 33) the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MyApplication.globalContext.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            MyApplication.globalContext.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log(TAG, "action=" + action);
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {//USB设备连接
            for (IUsbStateChangeListener listener : listeners) {
                listener.onUsbAttached(true);
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {//USB设备断开
            for (IUsbStateChangeListener listener : listeners) {
                listener.onUsbAttached(false);
            }
        } else if ("com.prirara.voice.usb.permission".equals(action)) {
            // A permission intent without the extra counts as refused.
            boolean isPermitted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            for (IUsbStateChangeListener listener : listeners) {
                listener.onPermissionResult(isPermitted);
            }
        }
    }
}
