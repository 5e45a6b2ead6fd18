package unnamed;

import com.prirara.voice.box.voice.audio.TtsAudioBean;

import java.io.File;

/**
 * A work's exported MP3 (StorageUtil.getExportPath()/<title>.mp3), the file the output screens copy or send.
 */
public class AudioFileHelper {
    public static boolean isFileExists(TtsAudioBean bean) {
        return mp3(bean).isFile();
    }

    public static boolean deleteFile(TtsAudioBean bean) {
        return mp3(bean).delete();
    }

    private static File mp3(TtsAudioBean bean) {
        return new File(StorageUtil.getExportPath() + bean.getTitle() + ".mp3");
    }
}
