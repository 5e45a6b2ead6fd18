package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the loaded bitmap directly in the wrapped ImageView.
 */
public class BitmapImageTarget extends ImageTarget<Bitmap> {
    public BitmapImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onResourceReady(Bitmap resource) {
        view.setImageBitmap(resource);
    }
}
