/*
 * Converts dp to pixels using the application's display density, which is read once and cached.
 */
package unnamed;

import com.prirara.voice.box.MyApplication;

public final class DensityUtils {
    public static float density = -1;

    /**
     * 根据手机屏幕密度将dp转换成px
     *
     * @param dpValue dp值
     * @return 转换后的px值
     */
    public static int dpToPx(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * getDensity() + 0.5F);
    }

    public static float getDensity() {
        if (density <= 0) {
            density = MyApplication.app.getResources().getDisplayMetrics().density;
        }
        return density;
    }
}
