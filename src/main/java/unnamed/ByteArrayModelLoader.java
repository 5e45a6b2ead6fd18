package unnamed;

import android.content.Context;

import java.io.InputStream;

/** Provides {@link InputStream} fetchers for byte arrays. */
public class ByteArrayModelLoader implements dw {
  /**
   * Passed to every fetcher along with the bytes. The no-argument constructor uses an empty
   * string.
   */
  public final String cacheKey;

  /** @deprecated Use {@link #ByteArrayModelLoader()} instead. */
  @Deprecated
  public ByteArrayModelLoader(String cacheKey) {
    this.cacheKey = cacheKey;
  }

  public ByteArrayModelLoader() {
    this("");
  }

  @Override
  public rb a(Object model, int width, int height) {
    // Casts the model to byte[]; any other type throws ClassCastException.
    return createFetcher((byte[]) model, width, height);
  }

  public rb<InputStream> createFetcher(byte[] model, int width, int height) {
    return new s5(model, cacheKey);
  }

  /** Factory creating loaders of {@link InputStream}s from byte arrays. */
  public static class Factory implements ew<byte[], InputStream> {

    @Override
    public dw<byte[], InputStream> a(Context context, uk multiFactory) {
      // Each call returns a new loader with an empty cache key.
      return new ByteArrayModelLoader();
    }

    @Override
    public void b() {
      // Do nothing.
    }
  }
}
