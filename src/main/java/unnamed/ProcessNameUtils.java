/*
 * Finds the current process name by matching this process id against the running app processes
 * that ActivityManager reports.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ProcessNameUtils {

    public static String getCurrentProcessName() {
        Context context = com.blankj.utilcode.util.Utils.getApp();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Null means the service or the process list was unavailable.
        if (processes == null || processes.size() == 0) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                if (process.processName != null) {
                    return process.processName;
                }
            }
        }
        // An empty string, not null, means no entry with this pid had a non-null name.
        return "";
    }
}
