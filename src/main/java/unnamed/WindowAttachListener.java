package unnamed;

import android.view.View;

import androidx.annotation.RestrictTo;

/**
 * An interface for views that can listen to when they are added or removed from the window.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface WindowAttachListener {
    void onViewAttachedToWindow(View view);

    /**
     * Counterpart of onViewAttachedToWindow, called when the view leaves its window.
     */
    void onViewDetachedFromWindow(View view);
}
