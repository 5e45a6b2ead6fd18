/*
 * A BitmapPool that keeps nothing: both getters return null, put returns false without storing,
 * and trimming or clearing has no effect.
 */
package unnamed;

import android.graphics.Bitmap;

public class NullBitmapPool implements BitmapPool {

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return null;
    }

    @Override
    public boolean put(Bitmap bitmap) {
        return false;
    }

    @Override
    public void trimToSize(int targetMemory) {

    }

    @Override
    public void clearAll() {

    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return null;
    }
}
