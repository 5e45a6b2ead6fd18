package unnamed;

import android.content.Context;

/**
 * Keeps the application context that the watch part's toasts use.
 */
public class ToastUtil2 {
    public static Context context;

    public static void init(Context context) {
        ToastUtil2.context = context.getApplicationContext();
    }
}
