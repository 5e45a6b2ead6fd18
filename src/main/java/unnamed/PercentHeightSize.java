/*
 * Material corner size that scales with the shape, keeping the radius at a fixed fraction of the
 * bounds height.
 */
package unnamed;

import android.graphics.RectF;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class PercentHeightSize implements CornerSize {
  public final float fraction;

  public PercentHeightSize(@FloatRange(from = 0.0, to = 1.0) float fraction) {
    this.fraction = fraction;
  }

  @Override
  public float getCornerSize( @NonNull RectF bounds) {
    // For fraction 0.5 and bounds 40 high, the corner is 20.
    return fraction * bounds.height();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof PercentHeightSize)) {
      return false;
    }
    PercentHeightSize that = (PercentHeightSize) o;
    // Equality and the hash both depend only on fraction, so two instances with the same fraction
    // match.
    return fraction == that.fraction;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[]{fraction});
  }
}
