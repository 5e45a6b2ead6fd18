/*
 * Holds one theme resource identifier as an int constant for other code to use.
 */
package unnamed;

public final class ThemeResIds {

    public static final int themeResId = 2131820544;
}
