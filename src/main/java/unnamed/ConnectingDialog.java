/*
 * A non-cancelable progress dialog shown while the link is made, which tracks whether it is on
 * screen.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.prirara.voice.box.R;

/**
 * A spinner while the Bluetooth device connects.
 */
public class ConnectingDialog extends DialogFragment {
    /**
     * Set in show and cleared in onDismiss, so callers can check isShow before showing it twice;
     * it is true from the show call on, before the dialog exists.
     */
    private boolean showing;

    public boolean isShow() {
        return showing;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The user cannot back out, so the code that shows it has to dismiss it.
        setCancelable(false);
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setMessage(getString(R.string.bt_connecting));
        return dialog;
    }
}
