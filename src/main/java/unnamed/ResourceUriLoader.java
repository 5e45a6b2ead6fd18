/*
 * Turns an integer resource id into an android.resource URI and hands loading to the wrapped URI
 * loader. The URI is built from the resource's package, type and entry names. An id that Resources
 * cannot resolve is logged at warn level when that level is enabled, and yields null instead of a
 * fetcher.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

public class ResourceUriLoader<T> implements ModelLoader<Integer, T> {
    public final Resources resources;
    public final ModelLoader<Uri, T> uriLoader;

    public ResourceUriLoader(Context context, ModelLoader<Uri, T> uriLoader) {
        this(context.getResources(), uriLoader);
    }

    public ResourceUriLoader(Resources resources, ModelLoader<Uri, T> uriLoader) {
        this.resources = resources;
        this.uriLoader = uriLoader;
    }

    @Override
    public DataFetcher<T> buildLoadData(Integer model, int width, int height) {
        Uri uri = null;
        try {
            uri = android.net.Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://"
                    + resources.getResourcePackageName(model)
                    + '/'
                    + resources.getResourceTypeName(model)
                    + '/'
                    + resources.getResourceEntryName(model));
        } catch (Resources.NotFoundException e) {
            if (Log.isLoggable("ResourceLoader", Log.WARN)) {
                Log.w("ResourceLoader", "Received invalid resource id: " + model, e);
            }
        }

        // A null return means there is no fetcher for this id, so callers must handle null.
        return uri != null ? uriLoader.buildLoadData(uri, width, height) : null;
    }
}
