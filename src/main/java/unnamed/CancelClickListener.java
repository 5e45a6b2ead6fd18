/*
 * Negative-button handler for the speaker confirmation dialog; its click does nothing, so no
 * speaker result is returned.
 */
package unnamed;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    private final SelectClickListener selectListener;

    CancelClickListener(SelectClickListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
