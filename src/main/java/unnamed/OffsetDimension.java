/*
 * Corner size that adds a fixed offset, which may be negative, to another corner size and clamps
 * the result at zero.
 */
package unnamed;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class OffsetDimension implements CornerSize {
    public final CornerSize wrapped;
    public final float offset;

    public OffsetDimension(float offset, @NonNull CornerSize wrapped) {
        // Nested offsets are flattened: an offset of 2 wrapped around an offset of 3 around X
        // stores X with offset 5. So wrapped is never itself an OffsetDimension, and equals and
        // hashCode compare the flattened forms.
        while (wrapped instanceof OffsetDimension) {
            offset += ((OffsetDimension) wrapped).offset;
            wrapped = ((OffsetDimension) wrapped).wrapped;
        }
        this.wrapped = wrapped;
        this.offset = offset;
    }

    @Override
    public float getCornerSize(@NonNull RectF bounds) {
        // With a wrapped size of 4 and an offset of -6, the sum is -2 and 0 is returned.
        return Math.max(0f, wrapped.getCornerSize(bounds) + offset);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OffsetDimension)) {
            return false;
        }
        OffsetDimension that = (OffsetDimension) obj;
        return wrapped.equals(that.wrapped) && this.offset == that.offset;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {this.wrapped, this.offset});
    }
}
