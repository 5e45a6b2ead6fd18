/*
 * Sets the status bar of an activity: its background color and whether its content is drawn dark.
 * setStatusBarStyle sets the color in both branches, but the color only takes effect on Lollipop
 * and later. For dark mode it then chooses a path: when the vendor check passes, a vendor window
 * flag set through reflection; otherwise, on Marshmallow and later, the standard light-status-bar
 * flag.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 设置状态栏深色浮色调
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag value is read by reflection from a vendor LayoutParams class. If the
                // class, the field or setExtraFlags is missing, the exception returns false before
                // any standard flag is touched.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);

                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkMode) {
                    //黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                return false;
            }
            // Once the vendor flag has been applied, the method returns true whether or not this
            // second step throws.
            try {
                //适配 android M，沉浸式
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkMode) {
                        //状态栏亮色且黑色字体
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every system UI
                        // visibility flag, including the two set in the dark branch.
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
                return true;
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // color is a resource id, resolved through the activity's resources before it is
            // applied.
            window.setStatusBarColor(activity.getResources().getColor(color));
        }
    }


    /**
     * 设置状态栏样式
     *
     * @param activity
     */
    public static void setStatusBarStyle(Activity activity, boolean isDarkMode, int color) {
        if (!isDarkMode) {
            setStatusBarColor(activity, color);
        } else {
            setStatusBarColor(activity, color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (MiuiUtils.isMiui()) {
                    setStatusBarDarkMode(activity, isDarkMode);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Window w = activity.getWindow();
                    // The light-status-bar flag only takes effect when the window draws system bar
                    // backgrounds and is not translucent, so these two window flags are set first.
                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // This replaces all system UI visibility flags with the light-status-bar flag
                    // alone, unlike the reflective path, which also sets the fullscreen-layout
                    // flag.
                    w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }

}
