package unnamed;

import androidx.annotation.NonNull;

/**
 * Implemented by objects that take a ShapeAppearanceModel from outside.
 */
public interface ShapeAppearanceAware {
    void setShapeAppearanceModel(@NonNull ShapeAppearanceModel shapeAppearanceModel);
}
