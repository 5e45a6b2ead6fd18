/*
 * Forwards a tap to the dialog's clickListener, and does nothing when none is set.
 */
package com.prirara.voice.box.view;

import android.view.View;

/**
 * The common dialog's negative button.
 */
class CommonDialogNegativeListener implements View.OnClickListener {
    private final CommonDialog dialog;

    CommonDialogNegativeListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set later still gets the tap.
        if (dialog.clickListener != null) {
            dialog.clickListener.onNegativeClick();
        }
    }
}
