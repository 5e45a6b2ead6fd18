/*
 * Holds two integer resource identifiers as compile-time constants.
 */
package unnamed;

public final class ResourceIds {
    public static final int firstResId = 2131493056;
    public static final int secondResId = 2131493057;
}
