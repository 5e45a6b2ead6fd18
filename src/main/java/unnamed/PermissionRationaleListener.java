/*
 * Handles the button clicks of a permission rationale dialog. On the positive button it tells the
 * rationale callback, then asks the host Fragment or Activity to request the same permissions
 * again with the same request code. Any other button reports the rationale as denied and passes
 * every permission to the result callback as denied. The host is chosen at construction time.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import java.util.Arrays;

public class PermissionRationaleListener implements DialogInterface.OnClickListener
{
    public Object host;
    public PermissionDialogConfig request;
    public PermissionUtils.PermissionResultCallback permissionCallback;
    public PermissionUtils.PermissionRationaleCallback rationaleCallback;

    public PermissionRationaleListener(FragmentPermissionHost host, PermissionDialogConfig request,
                                        PermissionUtils.PermissionResultCallback permissionCallback, PermissionUtils.PermissionRationaleCallback rationaleCallback)
    {
        // Prefers the parent fragment over the activity; onClick accepts only a Fragment or an
        // Activity as host.
        this.host = host.getParentFragment() != null ? host.getParentFragment() : host.getActivity();
        this.request = request;
        this.permissionCallback = permissionCallback;
        this.rationaleCallback = rationaleCallback;
    }

    public PermissionRationaleListener(OptionDialogFragment dialogFragment, PermissionDialogConfig request,
                                        PermissionUtils.PermissionResultCallback permissionCallback, PermissionUtils.PermissionRationaleCallback rationaleCallback)
    {
        // This form always uses the dialog fragment's activity as host.
        this.host = dialogFragment.getActivity();
        this.request = request;
        this.permissionCallback = permissionCallback;
        this.rationaleCallback = rationaleCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        int requestCode = request.requestCode;
        // Only BUTTON_POSITIVE counts as acceptance; the negative and neutral buttons both go to
        // the denied branch.
        if(which == DialogInterface.BUTTON_POSITIVE) {
            // Allow rationale check
            String[] permissions = request.permissions;
            if(rationaleCallback != null) {
                // Both callbacks are optional; the rationale callback is told before the new
                // request is made.
                rationaleCallback.onRationaleAccepted(requestCode);
            }
            if(host instanceof Fragment) {
                PermissionRequester.forFragment((Fragment) host)
                        .requestPermissionsFallback(requestCode, permissions);
            } else if(host instanceof Activity) {
                PermissionRequester.forActivity((Activity) host)
                        .requestPermissionsFallback(requestCode, permissions);
            } else {
                // A null host, such as when there is no parent fragment and no attached activity,
                // also ends up here.
                throw new RuntimeException("Host must be an Activity or Fragment!");
            }
        } else {
            // Cancel - Deny permission
            if(rationaleCallback != null) {
                rationaleCallback.onRationaleDenied(requestCode);
            }
            notifyPermissionDenied();
        }
    }

    public final void notifyPermissionDenied() {
        if(permissionCallback != null) {
            // The permission array is passed as a fixed-size list view over that array.
            permissionCallback.onPermissionsDenied(request.requestCode, Arrays.asList(request.permissions));
        }
    }




}
