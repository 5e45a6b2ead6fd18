/*
 * Base fragment for screens that need storage read and write access at runtime. hasPermission
 * tests both permissions at once, and permissionTask shows a rationale dialog when they are
 * missing. If the user agrees in that dialog, the system request is made. The system's answer
 * comes back through onRequestPermissionsResult, which hands it to EasyPermissions with this
 * fragment as the callback target.
 */
package com.prirara.voice.box.base;

import android.os.Build;
import android.support.v4.app.Fragment;

import com.prirara.voice.box.R;
import com.prirara.voice.box.log.LogUtil;
import com.prirara.voice.box.view.MessageDialog;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragment基类权限处理
 */
public class BasePermissionFragment extends Fragment implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private static final String TAG = BasePermissionFragment.class.getSimpleName();
    /**
     * Requested and checked as one group, so hasPermission is true only when every entry is
     * granted.
     */
    private static final String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};


    private void showPermissionDialog() {
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitleText("权限申请");
        String msg = getString(R.string.common_permission_rationale);
        dialog.setMessageText(msg);
        // Only the positive button leads to a system request; the negative one closes the dialog
        // and asks for nothing.
        dialog.setDialogClickListener(new MessageDialog.DialogClickListener() {
            @Override
            public void onPositiveClick() {
                LogUtil.d(TAG, "showPermissionDialog onPositiveClick");
                // The dialog is dismissed before the request so it is not left behind the system
                // permission prompt.
                dialog.dismiss();
                // Goes through Fragment.requestPermissions, so the result is delivered to this
                // fragment's onRequestPermissionsResult under request code 1.
                requestPermissions(PERMISSIONS, 1);
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                LogUtil.d(TAG, "showPermissionDialog onNegtiveClick");
            }
        });
        dialog.show();
    }

    @Override
    public void a(int requestCode, List<String> perms) {

    }

    @Override
    public void b(int requestCode, List<String> perms) {

    }

    @Override
    public void a(int requestCode) {

    }

    @Override
    public void b(int requestCode) {

    }



    //运行时权限处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions needs the raw arrays to split granted from denied permissions and
        // dispatch them to this fragment's callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(123)
    public void permissionTask() {
        LogUtil.d(TAG, "permissionTask");
        // When both permissions are already held nothing happens, so calling this repeatedly is
        // harmless.
        if (!hasPermission()) {
            //申请权限
            showPermissionDialog();
        }
    }


    public boolean hasPermission() {
        // Below Android 6.0 permissions are granted at install time, so there is nothing to check
        // or request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean rs = EasyPermissions.hasPermissions(getContext(), PERMISSIONS);
        LogUtil.d(TAG, "hasPermission rs = " + rs);
        return rs;
    }


}
