/*
 * Preview clips are stored as cache-folder files named sample_<voiceName>.wav. They are written by
 * copying a source file and read back only when present.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Each speaker's preview clip, kept in the cache folder so a second preview plays without synthesizing.
 */
public class AudioFileUtil {
    public static File getSampleFile(String voiceName) {
        File file = sampleFile(voiceName);
        // Returns null when no clip has been saved for this voice yet.
        return file.exists() ? file : null;
    }

    public static void saveSample(String srcPath, String voiceName) {
        try {
            // REPLACE_EXISTING lets a new clip overwrite the old one. A failed copy is only
            // logged, so callers cannot tell that it failed.
            Files.copy(new File(srcPath).toPath(), sampleFile(voiceName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Logger.e("AudioFileUtil", "saveSample failed", e);
        }
    }

    private static File sampleFile(String voiceName) {
        return new File(StorageUtil.getLimitedCacheDir(), "sample_" + voiceName + ".wav");
    }
}
