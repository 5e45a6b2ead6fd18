package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.prirara.voice.box.MyApplication;

/**
 * A store channel build names its channel in the manifest meta-data UMENG_CHANNEL; such builds show no news.
 */
public class ChannelChecker {
    public static boolean shouldHideNews() {
        try {
            ApplicationInfo info = MyApplication.globalContext.getPackageManager()
                    .getApplicationInfo(MyApplication.globalContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
