/*
 * Runs permission requests for an Activity: system requests and rationale checks go through
 * ActivityCompat on the host activity, which also serves as the Context. When a rationale is
 * wanted, requestPermissionsDirectly builds an OptionDialogFragment from the message, button
 * labels, theme, request code and permissions, and shows it on the activity's framework
 * FragmentManager under the tag RationaleDialogFragment.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.app.ActivityCompat;

public class ActivityPermissionHelper extends PermissionRequester<Activity> {

    public ActivityPermissionHelper(Activity host) {
        super(host);
    }

    @Override
    public void requestPermissionsFallback(int requestCode, @NonNull String... permissions) {
        ActivityCompat.requestPermissions(getHost(), permissions, requestCode);
    }

    @Override
    public Context getContext() {
        return getHost();
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), perm);
    }

    @Override
    public void requestPermissionsDirectly(@NonNull String rationale, @NonNull String positiveButton,
                                           @NonNull String negativeButton, @StyleRes int theme, int requestCode, @NonNull String... onePermission) {
        FragmentManager fm = getHost().getFragmentManager();
        // Looking up that same tag first stops a repeated request from stacking a second rationale
        // dialog over one already attached; in that case nothing is shown and the call is only
        // logged.
        Fragment fragment = fm.findFragmentByTag("RationaleDialogFragment");
        if (fragment instanceof OptionDialogFragment) {
            Log.d("ActPermissionHelper", "Found existing fragment, not showing rationale.");
        } else {
            OptionDialogFragment.newInstance(positiveButton, negativeButton, rationale, theme, requestCode, onePermission)
                    .showIfAllowed(fm, "RationaleDialogFragment");
        }
    }
}
