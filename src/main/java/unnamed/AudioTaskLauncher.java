/*
 * Builds an Intent carrying two audio paths, their two float levels and optional settings, then
 * starts AudioTaskService with it, while release goes to AudioServiceController instead.
 * startWithSettings and start both call startAudioTask and differ only in whether a
 * TtsAudioSettingsBean supplies the values and is attached.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.prirara.voice.box.voice.audio.TtsAudioSettingsBean;
import com.prirara.voice.box.voice.mix.service.AudioTaskService;

public class AudioTaskLauncher {
    /**
     * The context argument is not used here; the release goes straight to AudioServiceController.
     */
    public static void release(Context context) {
        AudioServiceController.release();
    }

    /**
     * Audio Mix, with background music.
     *
     * @param context Context
     * @param ttsAudioPath tts audio path
     * @param settings {@link TtsAudioSettingsBean}
     */
    public static void startWithSettings(Context context, String ttsAudioPath, TtsAudioSettingsBean settings) {
        // The TTS path becomes the first path, the bean's background music path the second, and
        // the two volume percents fill the matching level extras.
        startAudioTask(
                context,
                ttsAudioPath,
                settings.getBgMusicPath(),
                settings.getTtsVolumePercent(),
                settings.getBgMusicVolumePercent(), settings);
    }

    public static void start(Context context, String audioPath1, String audioPath2, float progress1, float progress2) {
        startAudioTask(context, audioPath1, audioPath2, progress1, progress2, null);
    }

    public static void startAudioTask(Context context, String audioPath1, String audioPath2, float progress1, float progress2, TtsAudioSettingsBean settings) {
        Intent intent = new Intent(context, AudioTaskService.class);
        intent.putExtra("path_1", audioPath1);
        intent.putExtra("path_2", audioPath2);
        intent.putExtra("progress_audio_1", progress1);
        intent.putExtra("progress_audio_2", progress2);
        // Settings travel as their toString() text under "settings"; with null, as passed by
        // start, that extra is simply absent.
        if (settings != null) {
            intent.putExtra("settings", settings.toString());
        }
        context.startService(intent);
    }
}
