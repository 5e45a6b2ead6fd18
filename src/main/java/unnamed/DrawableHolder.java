/*
 * Exposes a Glide drawable resource and a reset hook.
 */
package unnamed;

import com.bumptech.glide.load.resource.drawable.DrawableResource;

public interface DrawableHolder {
    DrawableResource getDrawable();

    void reset();
}
