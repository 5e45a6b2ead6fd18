/*
 * Positive-button handler for the speaker confirmation dialog: it hands the row's speaker to the
 * adapter, which returns it to the caller.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final SelectClickListener selectListener;

    ConfirmClickListener(SelectClickListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.selectListener.speakerAdapter.returnSpeakerResult(this.selectListener.speaker);
    }
}
