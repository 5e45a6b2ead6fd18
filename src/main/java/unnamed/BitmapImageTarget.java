/*
 * Glide view target that puts each loaded Bitmap straight into the wrapped ImageView through
 * setImageBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class BitmapImageTarget extends ImageViewTarget<Bitmap> {
    public BitmapImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public void setResource(Bitmap resource) {
        view.setImageBitmap(resource);
    }
}
