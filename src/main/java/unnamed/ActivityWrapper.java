/*
 * Toggles the window's translucent status bar flag, and passes an activity through unchanged.
 */
package unnamed;

import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityWrapper {
    public static void setTranslucentStatus(Window window, boolean on) {
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Returns the same activity object with nothing added.
     */
    public static AppCompatActivity wrap(AppCompatActivity activity) {
        return activity;
    }
}
