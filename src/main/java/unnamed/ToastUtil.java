/*
 * Shows toasts with MyApplication.globalContext, which must already be set. Every public method
 * funnels into toast, which posts to the main looper when called from another thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.prirara.voice.box.MyApplication;

/**
 * Toasts through the application context; safe to call from any thread.
 */
public class ToastUtil {
    public static void show(String msg) { toast(msg, Toast.LENGTH_SHORT); }
    public static void showShort(String msg) { toast(msg, Toast.LENGTH_SHORT); }
    public static void showLong(String msg) { toast(msg, Toast.LENGTH_LONG); }
    /**
     * These aliases, like show, all use the short duration.
     */
    public static void showHint(String msg) { show(msg); }
    public static void showMessage(String msg) { show(msg); }
    public static void showText(String msg) { show(msg); }
    public static void showNotice(String msg) { show(msg); }
    public static void showTip(String msg) { show(msg); }
    public static void showError(String msg) { show(msg); }
    public static void showOnUiThread(String msg) { show(msg); }

    private static void toast(String msg, int duration) {
        // Toast needs a looper thread, so calls from a background thread are posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.globalContext, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(MyApplication.globalContext, msg, duration).show());
        }
    }
}
