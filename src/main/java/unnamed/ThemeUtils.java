/*
 * Reads the theme and materialThemeOverlay styles that a view's XML attributes declare, and
 * wrapContext builds a Context that applies them. wrapContext reads the overlay style first. When
 * there is none, or the context is already a ContextThemeWrapper using that same style, it returns
 * the context unchanged. Otherwise it wraps the context in the overlay and then applies any theme
 * from the view attributes on top of it.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * 主题工具类
 */
public class ThemeUtils {
    public static final int[] THEME_ATTRS = new int[]{
            android.R.attr.theme,
            R.attr.theme
    };
    public static final int[] STYLE_ATTRS = new int[]{R.attr.materialThemeOverlay};

    @StyleRes
    public static int getThemeResource(@NonNull Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        // Index 0 is android:theme and index 1 is R.attr.theme, in the order of THEME_ATTRS.
        int themeResId = array.getResourceId(0, 0);
        int appThemeResId = array.getResourceId(1, 0);
        array.recycle();

        // android:theme wins. The app-level theme attribute is used only when android:theme is
        // absent, which reads as 0.
        if (themeResId == 0) {
            themeResId = appThemeResId;
        }

        return themeResId;
    }

    @StyleRes
    public static int getStyleResource(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        // defStyleAttr and defStyleRes let a default style supply the overlay when the XML does
        // not set it.
        TypedArray array = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int styleResId = array.getResourceId(0, 0);
        array.recycle();
        return styleResId;
    }

    @NonNull
    public static Context wrapContext(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        int styleResId = getStyleResource(context, attrs, defStyleAttr, defStyleRes);
        // Comparing theme ids stops repeated calls from wrapping the same overlay twice.
        boolean alreadyWrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == styleResId;
        if (styleResId == 0 || alreadyWrapped) {
            // No overlay style, or the context already uses it
            return context;
        }

        Context themedContext = new ContextThemeWrapper(context, styleResId);
        // The theme is read from the original context's attributes, not from the wrapped one.
        int themeId = getThemeResource(context, attrs);
        if (themeId != 0) {
            // force=true lets the view's own theme override any values that the overlay also sets.
            themedContext.getTheme().applyStyle(themeId, true);
        }
        return themedContext;
    }
}
