/*
 * Adds storage permission handling to any subclass activity through EasyPermissions. A subclass
 * calls permissionTask, which asks for the two storage permissions with request code 123 only when
 * they are missing. The system's answer reaches onRequestPermissionsResult, which passes it to
 * EasyPermissions so it can call the four callbacks below and rerun the method annotated with the
 * same code.
 */
package com.prirara.voice.box.base;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.prirara.voice.box.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/*BasePermissionActivity是用于需要存储权限的Activity
 * 继承BasePermissionActivity，则集成了SDK 6.0 以上版本的动态权限
 * 在需要使用权限的地方，调用permissionTask即可
 *  */
public class BasePermissionActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding is what lets EasyPermissions call the callbacks below and rerun
        // permissionTask once every permission asked under code 123 is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * This 123 must equal the request code passed below, or the method is not rerun after the user
     * grants access.
     */
    @AfterPermissionGranted(123)
    public void permissionTask() {
        if (!hasStoragePermissions()) {// 没有权限时申请
            EasyPermissions.requestPermissions(this, getString(R.string.common_permission_rationale), 123, storagePermissions);
        }
    }

    public boolean hasStoragePermissions() {
        return EasyPermissions.hasPermissions(this, storagePermissions);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }
}
