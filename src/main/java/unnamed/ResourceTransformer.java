package unnamed;

/**
 * Converts an n40 holding Z into an n40 holding R.
 */
public interface ResourceTransformer<Z, R> {
    public n40<R> transform(n40<Z> toTransform);

    public String getId();
}
