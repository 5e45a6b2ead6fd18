/*
 * Implemented by types that accept a Material ShapeAppearanceModel.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.material.shape.ShapeAppearanceModel;

public interface ShapeAppearanceAware {
    void setShapeAppearanceModel(@NonNull ShapeAppearanceModel shapeAppearanceModel);
}
