/*
 * Draws a corner as a circular arc whose size scales with radius times interpolation.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

/**
 * CornerTreatment that will draw a smooth rounded corner shape.
 *
 */
public class RoundedCornerTreatment extends CornerTreatment {
  public float angle = -1;

  public RoundedCornerTreatment() {}

  @Override
  public void getCornerPath(
          @NonNull ShapePath shapePath,
          float angle,
          float interpolation,
          float radius) {
    // The path starts at (0, radius × interpolation), and the arc's bounding square has side 2 ×
    // radius × interpolation. With radius 8 and interpolation 0.5, the arc sits in an 8×8 box,
    // starting at 180 degrees and sweeping the given angle.
    shapePath.reset(0, radius * interpolation, 180, 180 - angle);
    final float edgeLength = radius * 2 * interpolation;
    shapePath.addArc(0, 0, edgeLength, edgeLength, 180, angle);
  }
}
