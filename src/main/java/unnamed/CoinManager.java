package unnamed;

import android.text.TextUtils;

import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the audio just synthesized as a work under the user's title and charges its coins.
 */
public class CoinManager {
    // 0 saved, -101 no synthesized file, -102 audio too short; the charge's outcome goes to callback.
    public static int saveAndConsume(String title, CoinResultCallback callback) {
        TtsAudioBean audio = TtsManager.getInstance().getCurrentAudio();
        if (audio == null || TextUtils.isEmpty(audio.getPath()) || !new File(audio.getPath()).exists()) {
            return -101;
        }
        if (audio.getDuring() < 0.01f) {
            return -102;
        }
        CoinConsumeHelper.consumeTtsContentCoin(audio.getRawText(), audio.isMix(), callback);
        audio.setTitle(title);
        audio.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        TtsAudioManager.getInstance().addTtsRecord(audio);
        TtsManager.getInstance().clearCurrentAudio();
        return 0;
    }
}
