/*
 * Holds the settings of a linear progress indicator and checks that its size fits the track.
 */
package unnamed;

import androidx.annotation.Px;

public final class LinearProgressSpec extends BaseProgressSpec {

    public int indicatorDirection;

    /** The size of the indicator in pixels. */
    public @Px int indicatorSize;

    public @Px int trackInset;

    public void validate() {
        // For example, a trackThickness of 4 px needs an indicatorSize of at least 8 px; a size of
        // 7 throws.
        if (indicatorSize < trackThickness * 2) {
            throw new IllegalArgumentException(
                    "The indicatorSize ("
                            + indicatorSize
                            + " px) cannot be less than twice of the trackThickness ("
                            + trackThickness
                            + " px).");
        }
    }
}
