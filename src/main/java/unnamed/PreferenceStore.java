/*
 * Single shared wrapper over the private "pyhz_sp" preferences file, for reading and writing long
 * values. The instance is built when the class loads, so MyApplication.globalContext must be set
 * before its first use.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirara.voice.box.MyApplication;

public class PreferenceStore {
    public static PreferenceStore instance = new PreferenceStore();
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    public static PreferenceStore getInstance() {
        return instance;
    }

    public PreferenceStore(){
        sharedPreferences = MyApplication.globalContext.getSharedPreferences("pyhz_sp", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        // commit writes the change to storage before returning, on the calling thread.
        editor.commit();
    }
}
