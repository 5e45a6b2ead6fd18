package com.prirara.voice.box;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;
import com.prirara.voice.box.me.usb.UsbBroadcast;

import unnamed.Logger;
import unnamed.PathManager;
import unnamed.TtsManager;

public class MyApplication extends Application {
    public static MyApplication app;
    public static MyApplication instance;
    // Set in onCreate, before consent: PrivacyManager reads it to check the stored consent.
    public static Context globalContext;
    public static String mac = "";
    public static final Handler mUIHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        instance = this;
        globalContext = getApplicationContext();
        // utilcode's own manifest would start it; the app's manifest is the only one here.
        Utils.init(this);
    }

    public static Handler getGlobalUIHandler() {
        return mUIHandler;
    }

    // Runs only after the user agreed to the privacy policy (SplashActivity).
    public static void realInit() {
        Logger.i("MyApplication", "realInit");
        PathManager.init(null);
        mac = Settings.Secure.getString(globalContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        initTts();
        UsbBroadcast.getInstance().register();
    }

    // The app ships no built-in resource files to unpack; its folders are made when first used (StorageUtil).
    public static void initResources() {
    }

    public static void initTts() {
        TtsManager.getInstance().initSynthesizer();
    }
}
