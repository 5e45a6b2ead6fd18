package unnamed;

/**
 * Holds a resource id.
 */
public final class ResourceIds3 {

    /**
     * The field is assigned in a static block, so it is not a compile-time constant that callers
     * inline.
     */
    public static final int baseResId;

    static {
        baseResId = 2131623936;
    }
}
