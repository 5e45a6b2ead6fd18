/*
 * Forwards a tap to the dialog's clickListener, and does nothing when none is set.
 */
package com.prirara.voice.box.view;

import android.view.View;

/**
 * The confirm dialog's negative button.
 */
class CofirmDialogNegativeListener implements View.OnClickListener {
    private final CofirmDialog dialog;

    CofirmDialogNegativeListener(CofirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after the buttons are wired still gets
        // the tap.
        if (dialog.clickListener != null) {
            dialog.clickListener.onNegativeClick();
        }
    }
}
