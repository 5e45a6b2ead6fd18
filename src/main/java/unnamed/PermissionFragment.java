/*
 * Checks the two external-storage permissions and, when they are missing, asks the user through an
 * explanation dialog. permissionTask is the entry point: it calls hasPermission and opens the
 * dialog only on a negative result. Accepting the dialog requests the permissions with code 1
 * through the fragment, and onRequestPermissionsResult hands the answer to EasyPermissions.
 * EasyPermissions then dispatches to the callback methods at the end of the class, all of which do
 * nothing.
 */
package unnamed;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prirara.voice.box.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PermissionFragment extends Fragment implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private static final String TAG = PermissionFragment.class.getSimpleName();

    private static final String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Below API 23 storage access is granted at install time, so true is returned at once and
     * nothing is logged.
     */
    public boolean hasPermission() {
        boolean rs = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            rs = EasyPermissions.hasPermissions(getContext(), PERMISSIONS);
        }
        Logger.debug(TAG, "hasPermission rs = " + rs);

        return rs;
    }

    private void showPermissionDialog() {
        final PrivacyDialog dialog = new PrivacyDialog(getContext());
        dialog.setDialogTitle("权限申请").setMessage(getString(R.string.common_permission_rationale))
                .setListener(new PrivacyDialog.ActionListener() {
            @Override
            public void onPositiveClick() {
                Logger.debug(TAG, "showPermissionDialog onPositiveClick");
                dialog.dismiss();
                // Requests with code 1. Results are routed through EasyPermissions to the
                // callbacks below, which are empty.
                requestPermissions(getPermissions(), 1);
            }

            @Override
            public void onNegativeClick() {
                // Declining only closes the dialog; no request is made, so a later permissionTask
                // call shows it again.
                dialog.dismiss();
                Logger.debug(TAG, "showPermissionDialog onNegtiveClick");
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Without this forwarding EasyPermissions would never see the result and neither its
        // callbacks nor annotated methods would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(123)
    public void permissionTask() {
        Logger.debug(TAG, "permissionTask");
        // Nothing happens when both permissions are already held.
        if (!hasPermission()) {
           showPermissionDialog();
        }
    }

    /**
     * Returns the same array instance each time rather than a copy.
     */
    public static String[] getPermissions() {
        return PERMISSIONS;
    }

    /**
     * The four interface callbacks are required by EasyPermissions but empty, so a grant, denial
     * or rationale answer causes no further action here.
     */
    @Override
    public void onRationaleAccepted(int i) {

    }

    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {

    }

    @Override
    public void onRationaleDenied(int i) {

    }
}
