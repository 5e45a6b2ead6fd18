package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The app's folders on external storage. Directories used as name prefixes (music, export) end in "/";
 * the works folder does not, so the saved work paths match File.getAbsolutePath().
 */
public class StorageUtil {
    public static String getRootPath() {
        return dir("");
    }

    // Saved works (TtsManager writes <id>.wav here; TtsAudioManager keeps only the recorded ones).
    public static String getAudioDir() {
        return dir("audio");
    }

    public static String getTtsAudioDir() {
        return getAudioDir();
    }

    // Synthesis output that is not saved yet.
    public static String getTempAudioDir() {
        return dir("temp");
    }

    public static String getTtsTempDir() {
        return getTempAudioDir();
    }

    // Background music decoded to the speech's format.
    public static String getBgMusicDir() {
        return dir("bgmusic");
    }

    public static String getRecordDir() {
        return dir("record");
    }

    public static String getLimitedAudioDir() {
        return dir("limited/audio");
    }

    public static String getLimitedCacheDir() {
        return dir("limited/cache");
    }

    // Downloaded and theme music.
    public static String getMusicDir() {
        return dir("music") + "/";
    }

    // Exported MP3s.
    public static String getExportPath() {
        return dir("export") + "/";
    }

    // Free space on the app's storage, in bytes.
    public static long getAvailableSpace() {
        return new StatFs(getRootPath()).getAvailableBytes();
    }

    // Free space in MB.
    public static long getAvailableSize() {
        return getAvailableSpace() / (1024 * 1024);
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    private static String dir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name.isEmpty() ? "peiyinhezi" : "peiyinhezi/" + name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
