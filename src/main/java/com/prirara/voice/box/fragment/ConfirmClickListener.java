/*
 * Confirm-button handler for the paid-speaker dialog: when pressed, it hands the stored speaker to
 * the stored adapter's selectSpeaker.
 */
package com.prirara.voice.box.fragment;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final SelectClickListener listener;

    ConfirmClickListener(SelectClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.adapter.selectSpeaker(listener.speaker);
    }
}
