/*
 * Forwards a positive-button tap on UpdateDialog to its clickListener, and does nothing when none
 * is set.
 */
package com.prirara.voice.box.view;

import android.view.View;

public class UpdateDialogPositiveListener implements View.OnClickListener {
    private final UpdateDialog dialog;

    public UpdateDialogPositiveListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so a later set still applies.
        if (dialog.clickListener != null) {
            dialog.clickListener.onPositiveClick();
        }
    }
}
