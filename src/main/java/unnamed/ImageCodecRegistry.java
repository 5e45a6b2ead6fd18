/*
 * Builds one set of bitmap codecs that share the given bitmap and byte-array pools, and hands them
 * out through the ImageCodec getters. The stream decoder is created before the decoding cache so
 * the cache can wrap it. The file decoder handed out is that cache, while the other getters return
 * the stream encoder, bitmap encoder and stream decoder directly.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;

/**
 * Contains and matches image data to all encoders/decoders that can be used to write image data
 * to/from an InputStream/OutputStream.
 */
public class ImageCodecRegistry implements ImageCodec<InputStream, Bitmap> {
    public final StreamEncoder streamEncoder;
    public final StreamBitmapDecoder streamDecoder;
    public final BitmapEncoder bitmapEncoder;
    public final DecodingCache<Bitmap> decodingCache;

    public ImageCodecRegistry(BitmapPool bitmapPool, ArrayPool byteArrayPool ) {
        this.streamEncoder = new StreamEncoder();
        this.streamDecoder = new StreamBitmapDecoder(bitmapPool, byteArrayPool);
        this.bitmapEncoder = new BitmapEncoder();
        this.decodingCache = new DecodingCache<>(streamDecoder);
    }

    @Override
    public SizedSourceDecoder<File, Bitmap> getFileDecoder() {
        return decodingCache;
    }

    @Override
    public DataRewinder<InputStream> getStreamEncoder() {
        return streamEncoder;
    }

    @Override
    public ResourceTranscoder<Bitmap> getBitmapEncoder() {
        return bitmapEncoder;
    }

    @Override
    public SizedSourceDecoder<InputStream, Bitmap> getStreamDecoder() {
        return streamDecoder;
    }
}
