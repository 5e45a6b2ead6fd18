/*
 * Draws a straight edge with a circular cradle cut into it at the given center plus
 * horizontalOffset. The cradle circle spans the width plus twice the margin and sits at a depth
 * blended by interpolation. It meets the edge through two rounded corners. The setters only store
 * the public fields that getEdgePath reads.
 */
package unnamed;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

public class CradleEdgeTreatment extends EdgeTreatment implements Cloneable {
    public float cradleVerticalOffset;
    public float cradleMargin;
    public float cradleWidth;
    public float cradleRoundedCornerRadius;
    public float horizontalOffset;

    @Override
    public void getEdgePath(float length, float center, float interpolation, @NonNull ShapePath shapePath) {
        // Zero width means no cradle, so the edge is one straight line to its end.
        if (this.cradleWidth == 0.0F) {
            shapePath.lineTo(length, 0.0F);
        } else {
            float arcCorrectedWidth = this.cradleWidth + this.cradleMargin * 2.0F;
            float arcRadius = arcCorrectedWidth / 2.0F;
            // Interpolation 0 removes the rounded corners and 1 gives the full radius.
            float cradleRadius = this.cradleRoundedCornerRadius * interpolation;
            float cradleCenter = center + this.horizontalOffset;
            // At interpolation 0 the offset equals arcRadius, so the circle only touches the edge;
            // at 1 it is cradleVerticalOffset.
            float verticalOffset = (1.0F - interpolation) * arcRadius + this.cradleVerticalOffset * interpolation;
            // Once the offset reaches the radius the circle no longer crosses the edge, so a plain
            // line is drawn. This also keeps the square root argument below positive.
            if (verticalOffset / arcRadius >= 1.0F) {
                shapePath.lineTo(length, 0.0F);
            } else {
                float totalRadius = arcRadius + cradleRadius;
                float totalOffset = verticalOffset + cradleRadius;
                // Example: width 16, corner radius 2, margin 0, offset 4 and interpolation 1 give
                // totalRadius 10, totalOffset 6 and abs 8. That makes the inset angle about 53.13
                // and the sweep about 36.87.
                float abs = (float)Math.sqrt((double)(totalRadius * totalRadius - totalOffset * totalOffset));
                // These are where the corner circles touch the edge; with the example above, they
                // lie 8 on each side of cradleCenter.
                float edgeLeft = cradleCenter - abs;
                float edgeRight = cradleCenter + abs;
                float insetAngleDegrees = (float)Math.toDegrees(Math.atan((double)(abs / totalOffset)));
                float arcSweepAngle = 90.0F - insetAngleDegrees;
                shapePath.lineTo(edgeLeft, 0.0F);
                float curveCircleDiameter = cradleRadius * 2.0F;
                // Left corner: starts from the corner circle's top point on the edge and turns by
                // the inset angle.
                shapePath.addArc(edgeLeft - cradleRadius, 0.0F, edgeLeft + cradleRadius, curveCircleDiameter, 270.0F, insetAngleDegrees);
                // The cradle circle is centred at -verticalOffset, so it reaches arcRadius minus
                // verticalOffset past the edge line. In the example it starts at 143.13 degrees
                // with a sweep of -106.26.
                shapePath.addArc(cradleCenter - arcRadius, -arcRadius - verticalOffset, cradleCenter + arcRadius, arcRadius - verticalOffset, 180.0F - arcSweepAngle, arcSweepAngle * 2.0F - 180.0F);
                shapePath.addArc(edgeRight - cradleRadius, 0.0F, edgeRight + cradleRadius, curveCircleDiameter, 270.0F - insetAngleDegrees, insetAngleDegrees);
                shapePath.lineTo(length, 0.0F);
            }
        }
    }

    public float getCradleVerticalOffset() {
        return this.cradleVerticalOffset;
    }

    public float getCradleRoundedCornerRadius() {
        return this.cradleRoundedCornerRadius;
    }

    public float getCradleMargin() {
        return this.cradleMargin;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public float getCradleWidth() {
        return this.cradleWidth;
    }

    public void setCradleVerticalOffset(@FloatRange(
            from = 0.0
    ) float cradleVerticalOffset) {
        // Negative offsets throw and zero is accepted; the other setters accept any value.
        if (cradleVerticalOffset < 0.0F) {
            throw new IllegalArgumentException("cradleVerticalOffset must be positive.");
        } else {
            this.cradleVerticalOffset = cradleVerticalOffset;
        }
    }

    public void setCradleRoundedCornerRadius(float cradleRoundedCornerRadius) {
        this.cradleRoundedCornerRadius = cradleRoundedCornerRadius;
    }

    public void setCradleMargin(float cradleMargin) {
        this.cradleMargin = cradleMargin;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void setCradleWidth(float cradleWidth) {
        this.cradleWidth = cradleWidth;
    }

    public void setHorizontalOffset(float horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }
}
