/*
 * Builds ripple color state lists from a caller's ripple colors. createRippleColorStateList looks
 * up the caller's color for each listed state set through getRippleColor. On API 21 and up it
 * keeps a selected entry and a catch-all entry and doubles each alpha; below 21 it keeps ten
 * entries. sanitizeColorStateList replaces null with a transparent list and may log a warning.
 * isEnabledInteractive tests a state array.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RippleUtils {
    public static final int[] PRESSED_STATE_SET = new int[]{16842919};
    public static final int[] HOVERED_FOCUSED_STATE_SET = new int[]{16843623, 16842908};
    public static final int[] FOCUSED_STATE_SET = new int[]{16842908};
    public static final int[] HOVERED_STATE_SET = new int[]{16843623};
    public static final int[] SELECTED_PRESSED_STATE_SET = new int[]{16842913, 16842919};
    public static final int[] SELECTED_HOVERED_FOCUSED_STATE_SET = new int[]{16842913, 16843623, 16842908};
    public static final int[] SELECTED_FOCUSED_STATE_SET = new int[]{16842913, 16842908};
    public static final int[] SELECTED_HOVERED_STATE_SET = new int[]{16842913, 16843623};
    public static final int[] SELECTED_STATE_SET = new int[]{16842913};
    public static final int[] ENABLED_PRESSED_STATE_SET = new int[]{16842910, 16842919};
    @VisibleForTesting
    public static final String TAG = RippleUtils.class.getSimpleName();
    /**
     * Set in the static block from SDK_INT; true from API 21.
     */
    public static final boolean IS_LOLLIPOP;

    @NonNull
    public static ColorStateList createRippleColorStateList(@Nullable ColorStateList rippleColor) {
        ColorStateList defaultRippleColor;
        if (IS_LOLLIPOP) {
            // ColorStateList uses the first spec that matches, so SELECTED_STATE_SET must come
            // before StateSet.NOTHING, which matches any state.
            defaultRippleColor = new ColorStateList(
                    new int[][]{SELECTED_STATE_SET, StateSet.NOTHING},
                    new int[]{getRippleColor(
                            rippleColor, SELECTED_PRESSED_STATE_SET),
                            getRippleColor(rippleColor,
                                    PRESSED_STATE_SET)});
        } else {
            // Specific combinations come before their subsets so they match first. The plain
            // selected entry and the catch-all map to 0, a fully transparent color.
            defaultRippleColor = new ColorStateList(
                    new int[][]{SELECTED_PRESSED_STATE_SET, SELECTED_HOVERED_FOCUSED_STATE_SET, SELECTED_FOCUSED_STATE_SET, SELECTED_HOVERED_STATE_SET, SELECTED_STATE_SET, PRESSED_STATE_SET, HOVERED_FOCUSED_STATE_SET, FOCUSED_STATE_SET, HOVERED_STATE_SET, StateSet.NOTHING},
                    new int[]{getRippleColor(
                            rippleColor,
                            SELECTED_PRESSED_STATE_SET),
                            getRippleColor(
                                    rippleColor,
                                    SELECTED_HOVERED_FOCUSED_STATE_SET),
                            getRippleColor(rippleColor,
                                    SELECTED_FOCUSED_STATE_SET),
                            getRippleColor(rippleColor,
                                    SELECTED_HOVERED_STATE_SET),
                            0,
                            getRippleColor(rippleColor,
                                    PRESSED_STATE_SET),
                            getRippleColor(rippleColor,
                                    HOVERED_FOCUSED_STATE_SET),
                            getRippleColor(rippleColor,
                                    FOCUSED_STATE_SET),
                            getRippleColor(rippleColor,
                                    HOVERED_STATE_SET),
                            0});
        }
        return defaultRippleColor;
    }

    @TargetApi(21)
    @ColorInt
    public static int doubleAlpha(@ColorInt int n) {
        // Example: alpha 80 becomes 160, while alpha 200 would become 400 and is capped at 255;
        // the RGB channels are kept.
        return ColorUtils.setAlphaComponent(n, Math.min(Color.alpha(n) * 2, 255));
    }

    @ColorInt
    public static int getRippleColor(@Nullable ColorStateList rippleColor, int[] stateSet) {
        int defaultRippleColor = 0;
        // A null list yields 0, and doubling the alpha of 0 still gives 0.
        if (rippleColor != null) {
            // States the list does not cover fall back to its default color.
            defaultRippleColor = rippleColor.getColorForState(stateSet, rippleColor.getDefaultColor());
        }
        return IS_LOLLIPOP ? doubleAlpha(defaultRippleColor) : defaultRippleColor;
    }

    @NonNull
    public static ColorStateList sanitizeColorStateList(@Nullable ColorStateList rippleColor) {
        if (rippleColor == null) {
            // A null input becomes a list that is transparent in every state, so callers never
            // receive null.
            rippleColor = ColorStateList.valueOf(0);
        } else if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 27 && Color.alpha(rippleColor.getDefaultColor()) == 0 && Color.alpha(rippleColor.getColorForState(ENABLED_PRESSED_STATE_SET, 0)) != 0) {
            Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
        }
        return rippleColor;
    }

    public static boolean isEnabledInteractive(@NonNull int[] stateSet) {
        boolean enabled = false;
        boolean pressedOrFocused = false;

        // The first value of ENABLED_PRESSED_STATE_SET sets enabled. Any value from
        // FOCUSED_STATE_SET, PRESSED_STATE_SET or HOVERED_STATE_SET sets the second flag. Both
        // must be found, in any order, for true, so an empty array gives false.
        for (int attr : stateSet) {
            if (attr == 16842910) {
                enabled = true;
            } else if (attr == 16842908 || attr == 16842919 || attr == 16843623) {
                pressedOrFocused = true;
            }
        }

        return enabled && pressedOrFocused;
    }

    static {
        IS_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
    }
}
