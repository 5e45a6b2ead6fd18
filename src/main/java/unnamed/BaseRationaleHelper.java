/*
 * Shows a permission rationale dialog through a fragment manager that each subclass supplies for
 * its host, keeping at most one such dialog attached under a fixed tag.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base rationale helper.
 */
@SuppressWarnings("WeakerAccess")
public abstract class BaseRationaleHelper<T> extends PermissionRequester<T> {

    public BaseRationaleHelper(@NonNull T host) {
        super(host);
    }

    @Override
    public void requestPermissionsDirectly(@NonNull String rationale,
                                           @NonNull String positiveButton,
                                           @NonNull String negativeButton,
                                           @StyleRes int theme,
                                           int requestCode,
                                           @NonNull String... perms) {
        FragmentManager fm = getFragmentManager();

        // Check if fragment is already showing
        Fragment fragment = fm.findFragmentByTag("RationaleDialogFragmentCompat");
        // The tag looked up here is the one passed to showDialog below, so a second request made
        // while a rationale dialog is attached is only logged and dropped.
        if (fragment instanceof RationaleDialogFragmentCompat) {
            Log.d("BSPermissionsHelper", "Found existing fragment, not showing rationale.");
            return;
        }

        // New fragment
        RationaleDialogFragmentCompat dialogFragment = RationaleDialogFragmentCompat
                .newInstance(rationale, positiveButton, negativeButton, theme, requestCode, perms);
        dialogFragment.showDialog(fm, "RationaleDialogFragmentCompat");
    }

    /**
     * Called for each request. The duplicate check only works if this returns the same manager the
     * dialog was shown on.
     */
    @NonNull
    public abstract FragmentManager getFragmentManager();
}
