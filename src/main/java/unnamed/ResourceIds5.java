/*
 * Holds two fixed integer ids as compile-time constants.
 */
package unnamed;

public final class ResourceIds5 {

    public static final int FIRST_ID = 2131361794;

    public static final int SECOND_ID = 2131361812;
}
