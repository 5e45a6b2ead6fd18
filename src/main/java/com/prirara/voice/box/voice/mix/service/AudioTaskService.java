/*
 * IntentService that passes each queued intent, one at a time on the service's worker thread, to
 * an AudioServiceController created in onCreate.
 */
package com.prirara.voice.box.voice.mix.service;

import android.app.IntentService;
import android.content.Intent;

import unnamed.AudioServiceController;
import unnamed.Logger;

public class AudioTaskService extends IntentService {

    public AudioServiceController audioTaskHandler;

    public AudioTaskService() {
        super("AudioTaskService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioTaskHandler = new AudioServiceController();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Logger.i("AudioTaskService", "thread:" + Thread.currentThread());
        if (audioTaskHandler != null) {
            audioTaskHandler.handleIntent(intent);
        }
    }
}
