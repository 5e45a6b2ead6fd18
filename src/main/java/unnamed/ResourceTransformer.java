package unnamed;

import com.bumptech.glide.load.engine.Resource;

/**
 * Converts a Resource holding Z into a Resource holding R.
 */
public interface ResourceTransformer<Z, R> {
    public Resource<R> transform(Resource<Z> toTransform);

    public String getId();
}
