package unnamed;

import android.os.Environment;
import android.text.TextUtils;

/**
 * 统一管理文件路径
 * 用法:
 * 设置目录根目录, 如/sdcard/app/sub
 * 使用时通过basedir + 自己的子目录即可
 *
 */
public class PathManager {

    /**
     * sdcard 绝对路径
     */
    public static String externalRoot = "";

    /**
     * common dir
     */
    public static String baseDir = "";

    /**
     * log dir
     */
    public static String logDir = "";

    /**
     * oom dir
     */
    public static String oomDir = "";

    public static String getLogDir() {
        return logDir;
    }

    /**
     * 设置外部存储根目录, 在用到以上目录前必须先设置, 可根据具体项目设置子目录
     * 比如: externalRoot: /sdcard  subDir: /app/sub
     * @param subDir
     */
    public static void init(String subDir) {
        // If the external path is empty, every directory field keeps its previous value ("" until
        // set).
        externalRoot = android.os.Environment.getExternalStorageDirectory().getPath();
        if (TextUtils.isEmpty(externalRoot)) {
            return;
        }
        if (TextUtils.isEmpty(subDir)) {
            baseDir = externalRoot + "/peiyinhezi";
        } else {
            // subDir is appended as is, so it needs its leading slash: "/app/sub" gives
            // "/sdcard/app/sub".
            baseDir = externalRoot + subDir;
        }
        // Both subfolders hang off baseDir, for example "/sdcard/peiyinhezi/xlog".
        logDir = baseDir + "/xlog";
        oomDir = baseDir + "/oom";
    }
}
