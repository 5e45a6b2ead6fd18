package unnamed;

import android.Manifest;

/**
 * Runtime permissions the app cannot run without.
 */
public class PermissionList {
    public static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
}
