/*
 * Application entry point that, when the process starts, initializes the activity tracker and the
 * toast helper with this application context.
 */
package com.jieli.watchtesttool;

import android.app.Application;

import com.prirara.voice.box.MyApplication;

import unnamed.ActivityTracker;
import unnamed.ToastUtil2;

/**
 * 手表应用
 */
public class WatchApplication extends Application {
    public static MyApplication getApp() {
        return MyApplication.app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityTracker.init(this);
        ToastUtil2.init(this);
    }
}
