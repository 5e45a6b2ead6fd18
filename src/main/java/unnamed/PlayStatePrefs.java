package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirara.voice.box.MyApplication;

/**
 * The player's last track, playing state and loop mode, kept across starts.
 */
public class PlayStatePrefs {
    private static final PlayStatePrefs INSTANCE = new PlayStatePrefs();
    private SharedPreferences prefs;

    public static PlayStatePrefs getInstance() {
        return INSTANCE;
    }

    public void load() {
        prefs = MyApplication.globalContext.getSharedPreferences("play_state", Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            load();
        }
        return prefs;
    }

    public String getLastTitle() {
        return prefs().getString("title", null);
    }

    public boolean wasPlaying() {
        return prefs().getBoolean("playing", false);
    }

    public int getLoopMode() {
        return prefs().getInt("loop_mode", 0);
    }

    public void saveTitle(String title) {
        prefs().edit().putString("title", title).apply();
    }

    public void savePlaying(boolean playing) {
        prefs().edit().putBoolean("playing", playing).apply();
    }

    public void saveLoopMode(int loopMode) {
        prefs().edit().putInt("loop_mode", loopMode).apply();
    }
}
