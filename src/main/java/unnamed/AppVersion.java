/*
 * Reads the app's own package info through MyApplication.globalContext to report its version code
 * and a display version name, falling back to fixed strings when the lookup fails.
 */
package unnamed;

import android.content.pm.PackageInfo;

import com.prirara.voice.box.MyApplication;

public class AppVersion {
    public static String getVersionCode() {
        try {
            PackageInfo pi = MyApplication.globalContext.getPackageManager().getPackageInfo(MyApplication.globalContext.getPackageName(), 0);
            return String.valueOf(pi.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string signals that the version code could not be read.
            return "";
        }
    }

    public static String getVersionName() {
        try {
            PackageInfo pi = MyApplication.globalContext.getPackageManager().getPackageInfo(MyApplication.globalContext.getPackageName(), 0);
            return "Version " + pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "Version 1.0.0";
        }
    }
}
