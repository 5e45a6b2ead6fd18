/*
 * Sets up a SwipeDismissBehavior and relays touch events on a snackbar view to the SnackbarManager
 * singleton. A press inside the child's bounds passes pauseResumeCallback to its e method, and a
 * release or cancel passes it to f, so each touch is bracketed by that pair. pauseResumeCallback
 * is a public field set by the owner; this class never assigns it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.BaseTransientBottomBar;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SnackbarSwipeHelper {
    public SnackbarManager.Callback pauseResumeCallback;

    public SnackbarSwipeHelper(@NonNull SwipeDismissBehavior<?> behavior) {
        behavior.g(0.1f);
        behavior.f(0.6f);
        // 0 is SwipeDismissBehavior's start-to-end swipe direction.
        behavior.setSwipeDirection(0);
    }

    public boolean isSnackbarView(View child) {
        // True only for the root layout of a BaseTransientBottomBar.
        return child instanceof BaseTransientBottomBar.SnackbarBaseLayout;
    }

    public void onTouchEvent(
            @NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Coordinates are truncated to int before the bounds test; a press outside the
                // child triggers nothing.
                if (coordinatorLayout.isPointInChildBounds(
                        child, (int) event.getX(), (int) event.getY())) {
                    SnackbarManager.getInstance().e(pauseResumeCallback);
                }
                break;
            case MotionEvent.ACTION_UP:
            // Release and cancel are not bounds-checked, so a drag that ends outside the child
            // still gets the f call.
            case MotionEvent.ACTION_CANCEL:
                SnackbarManager.getInstance().f(pauseResumeCallback);
            default:
                break;
        }
    }
}
