package unnamed;

import com.prirara.voice.box.voice.audio.TtsAudioBean;

import java.io.File;

/**
 * Whether a work's MP3 export (<export folder>/<title>.mp3) is already on disk.
 */
public class DuplicateNameChecker {
    public static boolean hasSameName(TtsAudioBean audio) {
        return new File(StorageUtil.getExportPath() + audio.getTitle() + ".mp3").exists();
    }
}
