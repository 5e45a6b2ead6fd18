/*
 * Builds Bitmap image requests whose data can come either from an InputStream loader or from a
 * ParcelFileDescriptor loader. buildProvider joins the two loaders into one StreamModelLoaderPair
 * that yields a StreamDescriptorPair, takes the matching Bitmap codec from ImageLoaders, and adds
 * a transformer from Bitmap to the requested class. The constructor passes that provider to the
 * parent with Bitmap as the result type and keeps the loaders, the ImageLoaders instance and the
 * target options.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * Request builder that loads a {@link android.graphics.Bitmap} through a stream
 * and a file descriptor model loader.
 *
 * @param <ModelType> The type of model representing the image.
 */
public class BitmapRequestBuilder2<ModelType>
        extends BitmapRequestBuilder<ModelType, Bitmap> {

    private final ImageLoaders glide;
    private final RequestTargets.TargetOptions options;
    private final ModelLoader<ModelType, InputStream> streamModelLoader;
    private final ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorModelLoader;

    public BitmapRequestBuilder2(ModelRequest<ModelType, ?, ?, ?> modelRequest,
                         ModelLoader<ModelType, InputStream> streamModelLoader,
                         ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorModelLoader,
                         RequestTargets.TargetOptions options) {
        // buildProvider is static because the provider must exist before super returns, when no
        // instance fields can be used yet; a null transformation makes it look one up for Bitmap
        // to Bitmap.
        super(buildProvider(modelRequest.imageLoaders, streamModelLoader,
                fileDescriptorModelLoader, Bitmap.class, null),
                Bitmap.class, modelRequest);
        this.streamModelLoader = streamModelLoader;
        this.fileDescriptorModelLoader = fileDescriptorModelLoader;
        this.glide = modelRequest.imageLoaders;
        this.options = options;
    }

    public static <A, R> BitmapLoadProvider<A, StreamDescriptorPair, Bitmap, R> buildProvider(
            ImageLoaders glide, ModelLoader<A, InputStream> streamModelLoader,
            ModelLoader<A, ParcelFileDescriptor> fileDescriptorModelLoader, Class<R> transcodedClass,
            ResourceTransformer<Bitmap, R> transformation
    ) {
        // With neither loader present no provider is built, and the null goes straight to the
        // parent constructor.
        if (streamModelLoader == null && fileDescriptorModelLoader == null) {
            return null;
        }

        // A transformation given by the caller is used as is; only a null one triggers the lookup
        // in ImageLoaders.
        if (transformation == null) {
            transformation = glide.getTransformer(Bitmap.class, transcodedClass);
        }
        ImageCodec<StreamDescriptorPair, Bitmap> imageCodec =
                glide.getCodec(StreamDescriptorPair.class, Bitmap.class);
        // Either inner loader may be null here, as long as not both, because the check above has
        // already ruled that out.
        ModelLoader<A, StreamDescriptorPair> modelLoader =
                new StreamModelLoaderPair<>(streamModelLoader, fileDescriptorModelLoader);
        return new BitmapLoadProvider<>(modelLoader, transformation, imageCodec);
    }

}
