package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.util.Queue;

/**
 * A cache whose entries are keyed by a model together with a width and a height.
 *
 * @param <A> The type of model used to load the resource this cache will be used to store.
 * @param <B> The type of resource that will be stored in this cache.
 */
public class KeyedCache<A, B> {
  /**
   * Keys stored by put belong to the cache and go back to the pool only when evicted.
   */
  public final LruCache<CacheKey<A>, B> cache;

  public KeyedCache(int size) {
    cache =
        new LruCache<CacheKey<A>, B>(size) {
          @Override
          public void onItemEvicted(@NonNull CacheKey<A> key, @Nullable B item) {
            key.recycle();
          }
        };
  }

  @Nullable
  public B get(@NonNull A model, int width, int height) {
    // This is a throwaway lookup key. It returns to the pool right after the lookup, so it must
    // not be kept.
    CacheKey<A> key = CacheKey.obtain(model, width, height);
    B cached = cache.get(key);
    key.recycle();
    return cached;
  }

  public void put(@NonNull A model, int width, int height, B item) {
    CacheKey<A> key = CacheKey.obtain(model, width, height);
    // The key is not recycled here, because the cache holds it until eviction.
    cache.put(key, item);
  }

  /** A key object containing a model, width and height. */
  public static final class CacheKey<A> {
    /**
     * One pool is shared by every cache and type argument, hence the unchecked cast in obtain.
     */
    public static final Queue<CacheKey<?>> pool = Util.createQueue(0);

    public A model;
    public int width;
    public int height;

    @NonNull
    public static <A> CacheKey<A> obtain(@NonNull A model, int width, int height) {
      //noinspection unchecked
      CacheKey<A> result = (CacheKey<A>) pool.poll();
      if (result == null) {
        result = new CacheKey<>();
      }
      result.set(model, width, height);
      return result;
    }

    public final void set(@NonNull A model, int width, int height) {
      this.model = model;
      this.width = width;
      this.height = height;
    }

    public void recycle() {
      pool.offer(this);
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof CacheKey) {
        CacheKey<?> other = (CacheKey<?>) o;
        // model is non-null by obtain's contract, and equals and hashCode rely on that.
        return width == other.width && height == other.height && model.equals(other.model);
      }
      return false;
    }

    @Override
    public int hashCode() {
      int result = height;
      result = 31 * result + width;
      result = 31 * result + model.hashCode();
      return result;
    }
  }
}
