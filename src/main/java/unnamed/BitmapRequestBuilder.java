/*
 * Bitmap-specific request builder on top of wk. The constructor takes a bitmap pool and disk-cache
 * value from the raw request and builds stream and file-descriptor decoders from them. Each
 * override calls the superclass and returns this, so chained calls keep the BitmapRequestBuilder
 * type. centerCrop and fitCenter pass c.j() or c.k() through applyTransforms to super.t.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class BitmapRequestBuilder<ModelType, TranscodeType> extends wk<ModelType, op, Bitmap, TranscodeType> {
    public ce priority;
    public final q3 bitmapPool;
    public ic diskCache;
    public p40<InputStream, Bitmap> streamBitmapDecoder;
    public p40<ParcelFileDescriptor, Bitmap> fileDescriptorBitmapDecoder;

    public BitmapRequestBuilder(lt<ModelType, op, Bitmap, TranscodeType> callbackManager,
                         Class<TranscodeType> clazz,
                         wk<ModelType, ?, ?, ?> rawRequest) {
        super(callbackManager, clazz, rawRequest);
        // Each builder starts with priority ce.c until it is changed.
        this.priority = ce.c;

        // Both decoders below share this pool and disk-cache value, so these two must be read
        // before the decoders are built.
        this.bitmapPool = rawRequest.c.l();
        this.diskCache = rawRequest.c.m();

        this.streamBitmapDecoder = new s80(bitmapPool, diskCache);
        this.fileDescriptorBitmapDecoder = new fi(bitmapPool, diskCache);
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> q(ls signature) {
        super.q(signature);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> r(boolean isMemoryCacheable) {
        super.r(isMemoryCacheable);
        return this;
    }

    public BitmapRequestBuilder<ModelType, TranscodeType> applyTransforms(v3... resourceTransformers) {
        super.t(resourceTransformers);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> t(ac0<Bitmap>... transformations) {
        super.t(transformations);
        return this;
    }

    @Override
    public void b() {
        // The inherited b hook resolves to the centre-crop transform, and c resolves to
        // fit-centre, both through applyTransforms.
        centerCrop();
    }

    @Override
    public void c() {
        fitCenter();
    }

    public BitmapRequestBuilder<ModelType, TranscodeType> centerCrop() {
        return applyTransforms(c.j());
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> clone() {
        return (BitmapRequestBuilder<ModelType, TranscodeType>) super.clone();
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> h(p40<op, Bitmap> decoder) {
        super.h(decoder);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> i(ld sourceEncoder) {
        super.i(sourceEncoder);
        return this;
    }

    public BitmapRequestBuilder<ModelType, TranscodeType> fitCenter() {
        return applyTransforms(c.k());
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> p(int width, int height) {
        super.p(width, height);
        return this;
    }
}
