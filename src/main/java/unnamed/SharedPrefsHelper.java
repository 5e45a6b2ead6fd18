/*
 * Wraps one private SharedPreferences file with a single shared editor. Reads go straight to the
 * file, while putInt and putLong stay pending until commit writes them synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    public SharedPreferences prefs = null;
    public SharedPreferences.Editor editor = null;
    
    public SharedPrefsHelper(Context context, String prefsName){

        this.prefs =context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();

    }

    /**
     * Commits everything queued on the shared editor since the last commit.
     */
    public void commit(){
        this.editor.commit();
    }

    public int getInt(String key, int defvalue){

        return this.prefs.getInt(key, defvalue);
    }

    public String getString(String key, String defvalue) {

        return this.prefs.getString(key, defvalue);
    }

    public void putInt(String key, int defvalue) {

        this.editor.putInt(key, defvalue);
    }

    public void putLong(String key, long defvalue) {

        this.editor.putLong(key, defvalue);
    }
    
}
