/*
 * Paints soft drop shadows for rounded shapes using three alpha-scaled copies of one shadow
 * colour. Corners are drawn as pie slices filled with a radial gradient, and edges as rectangles
 * filled with a vertical linear gradient, both under a caller-supplied matrix. The colour and
 * position arrays are static and rewritten on each draw call before the gradient is built. All
 * instances therefore share them, and draws must not run concurrently.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShadowPainter {
  public static final int[] radialColors = new int[4];
  /**
   * Stops 1 and 2 are overwritten for each corner from the offset; stops 0 and 3 stay fixed.
   */
  public static final float[] radialPositions = {0.0F, 0.0F, 0.5F, 1.0F};
  public static final int[] linearColors = new int[3];
  public static final float[] linearPositions = {0.0F, 0.5F, 1.0F};
  public final Path circlePath;
  @NonNull public final Paint cornerShadowPaint;
  public Paint circlePaint;
  @NonNull public final Paint cornerPaint;
  @NonNull public final Paint edgePaint;
  public int startColor;
  public int midColor;
  public int endColor;


  public ShadowPainter() {
    this(Color.BLACK);
  }

  public ShadowPainter(final int shadowColor) {
    this.circlePath = new Path();
    this.circlePaint = new Paint();
    this.cornerShadowPaint = new Paint();
    this.setShadowColor(shadowColor);
    // Colour 0 is fully transparent, so painting with circlePaint leaves no visible pixels.
    this.circlePaint.setColor(0);
    // Flag 4 is Paint.DITHER_FLAG, which reduces banding in the gradients; edgePaint copies it.
    this.cornerPaint = new Paint(4);
    this.cornerPaint.setStyle(Paint.Style.FILL);
    this.edgePaint = new Paint(this.cornerPaint);
  }

  public void drawCorner(@NonNull final Canvas canvas, @Nullable final Matrix matrix, @NonNull final RectF bounds, final int offset, final float startAngle, final float sweepAngle) {
    // A negative sweep draws the shadow inside the shape. In that case the gradient runs from a
    // transparent centre to the strongest colour at the rim, the reverse of the outside case.
    final boolean drawInsideShapeBounds = sweepAngle < 0.0F;
    Path shadowPath = this.circlePath;
    if (drawInsideShapeBounds) {
      radialColors[0] = 0;
      radialColors[1] = this.endColor;
      radialColors[2] = this.midColor;
      radialColors[3] = this.startColor;
    } else {
      // In the outside case the slice of the original bounds is recorded before the bounds grow,
      // so it can be clipped out later. The caller's RectF is modified in place.
      shadowPath.rewind();
      shadowPath.moveTo(bounds.centerX(), bounds.centerY());
      shadowPath.arcTo(bounds, startAngle, sweepAngle);
      shadowPath.close();
      float inset = (float) (-offset);
      // A negative inset expands the rectangle by offset on every side.
      bounds.inset(inset, inset);
      radialColors[0] = 0;
      radialColors[1] = this.startColor;
      radialColors[2] = this.midColor;
      radialColors[3] = this.endColor;
    }

    float radius = bounds.width() / 2.0F;
    // An empty or inverted rectangle gives no positive radius, so nothing is drawn.
    if (radius > 0.0F) {
      // Example: offset 8 with expanded bounds 40 wide gives radius 20 and an inner fraction of 1
      // - 8/20 = 0.6. The middle stop is then 0.6 + 0.4/2 = 0.8, so the shadow fills the outer 8
      // pixels of the radius.
      float innerBoundFraction = 1.0F - (float) offset / radius;
      radialPositions[1] = innerBoundFraction;
      radialPositions[2] = innerBoundFraction + (1.0F - innerBoundFraction) / 2.0F;
      this.cornerPaint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(), radius, radialColors, radialPositions, Shader.TileMode.CLAMP));
      canvas.save();
      canvas.concat(matrix);
      if (!drawInsideShapeBounds) {
        // Clipping out the original slice leaves only the ring between the shape and the expanded
        // bounds to be painted.
        canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
        canvas.drawPath(shadowPath, this.circlePaint);
      }

      canvas.drawArc(bounds, startAngle, sweepAngle, true, this.cornerPaint);
      canvas.restore();
    }
  }

  public void drawEdge(@NonNull final Canvas canvas, @Nullable final Matrix matrix, @NonNull final RectF bounds, final int offset) {
    // Growing the bottom by offset and then shifting the rect up by offset raises the top by
    // offset while the bottom ends where it began. For example, with top 10, bottom 20 and offset
    // 4, the bottom first becomes 24, and the shift then gives top 6 and bottom 20.
    bounds.bottom += (float) offset;
    bounds.offset(0.0F, (float) (-offset));
    // Top to bottom, the gradient runs from transparent to the strongest colour, so the shadow is
    // darkest at the rect's bottom; the matrix orients it.
    linearColors[0] = this.endColor;
    linearColors[1] = this.midColor;
    linearColors[2] = this.startColor;
    this.edgePaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, linearColors, linearPositions, Shader.TileMode.CLAMP));
    canvas.save();
    canvas.concat(matrix);
    canvas.drawRect(bounds, this.edgePaint);
    canvas.restore();
  }

  @NonNull
  public Paint getPaint() {
    return this.cornerShadowPaint;
  }

  public void setShadowColor(final int shadowColor) {
    // Alphas 68, 20 and 0 out of 255 give about 27%, 8% and 0% opacity at the start, middle and
    // end of each gradient.
    this.startColor = ColorUtils.setAlphaComponent(shadowColor, 68);
    this.midColor = ColorUtils.setAlphaComponent(shadowColor, 20);
    this.endColor = ColorUtils.setAlphaComponent(shadowColor, 0);
    this.cornerShadowPaint.setColor(this.startColor);
  }
}
