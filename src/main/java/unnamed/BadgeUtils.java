package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Utility class for {@link BadgeDrawable} related util methods.
 */
public class BadgeUtils {
  /**
   * View.getOverlay exists only from API 18 (JELLY_BEAN_MR2), so below that a custom badge parent
   * is required.
   */
  public static final boolean USE_COMPAT_PARENT =
      Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;

  /**
   * Attach the {@link BadgeDrawable} to a {@link View} whose ancestor is the {@code
   * customBadgeParent}, or to the {@code view}'s overlay, if {@code customBadgeParent} is null.
   *
   * <p>Use this method when you are wanting to show a badge on top of an existing view (e.g., an
   * icon).
   *
   * @param badgeDrawable The {@link BadgeDrawable} to be attached.
   * @param view The view the {@link BadgeDrawable} will be displayed on.
   * @param customBadgeParent An ancestor {@link FrameLayout} that the badge should be clipped by.
   */
  public static void attachBadgeDrawable(
      @NonNull BadgeDrawable badgeDrawable, @NonNull View view, @Nullable FrameLayout customBadgeParent) {
    // Bounds and anchor are updated before the parent is read back from the drawable.
    updateBadgeBounds(badgeDrawable, view, customBadgeParent);
    if (badgeDrawable.getCustomBadgeParent() != null) {
      // If we do have a custom badge parent, use it
      badgeDrawable.getCustomBadgeParent().setForeground(badgeDrawable);
    } else {
      // If we don't have a custom badge parent, crash if we're on older versions, otherwise add
      // as an overlay.
      if (USE_COMPAT_PARENT) {
        throw new IllegalArgumentException("Trying to reference null customBadgeParent");
      }
      view.getOverlay().add(badgeDrawable);
    }
  }

  /**
   * Detach a {@link BadgeDrawable} from the view if one had been attached using {@link
   * #attachBadgeDrawable(BadgeDrawable, View, FrameLayout)}.
   *
   * @param badgeDrawable The {@link BadgeDrawable} you wish to detach from the view.
   * @param view The view the {@link BadgeDrawable} was displayed on.
   */
  public static void detachBadgeDrawable(@Nullable BadgeDrawable badgeDrawable, @NonNull View view) {
    if (badgeDrawable == null) {
      return;
    }
    // On older versions the badge is always attached to its custom parent, so that path is taken
    // even when no overlay check is made.
    if (USE_COMPAT_PARENT || badgeDrawable.getCustomBadgeParent() != null) {
      badgeDrawable.getCustomBadgeParent().setForeground(null);
    } else {
      view.getOverlay().remove(badgeDrawable);
    }
  }

  /**
   * Updates the bounds of this {@code badgeDrawable} and anchors it to {@code anchorView},
   * optionally clipped by {@code customBadgeParent}.
   *
   * <p>Use this method to update the bounds of the badge if its layout or size changes.
   *
   * @param badgeDrawable The {@link BadgeDrawable} you wish to update the bounds of.
   * @param anchorView The view the {@link BadgeDrawable} will be attached to.
   * @param customBadgeParent An ancestor {@link FrameLayout} that the badge should be clipped by.
   */
  public static void updateBadgeBounds(
      @NonNull BadgeDrawable badgeDrawable, @NonNull View anchorView, @Nullable FrameLayout customBadgeParent) {
    // The drawing rect is in the anchor's own coordinates and includes its scroll offset.
    Rect rect = new Rect();
    anchorView.getDrawingRect(rect);
    badgeDrawable.setBounds(rect);
    badgeDrawable.updateAnchor(anchorView, customBadgeParent);
  }

  /**
   * Sets the bounds of the passed rect, centered around the passed center coordinates.
   *
   * @param centerX The x coordinate of the center position of the bounds
   * @param centerY The y coordinate of the center position of the bounds
   * @param halfWidth Half of the desired width of the bounds.
   * @param halfHeight Half of the desired height of the bounds.
   * @param rect The {@link Rect} object that will have its bounds modified.
   */
  public static void setRectAroundCenter(
      @NonNull Rect rect, float centerX, float centerY, float halfWidth, float halfHeight) {
    // Casts truncate toward zero. For example, center 10 with half-width 2.5 gives left 7 and
    // right 12, a width of 5.
    rect.set(
        (int) (centerX - halfWidth),
        (int) (centerY - halfHeight),
        (int) (centerX + halfWidth),
        (int) (centerY + halfHeight));
  }
}
