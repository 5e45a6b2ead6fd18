/*
 * Fixed integer ids for three drawable icons, as compile-time constants.
 */
package unnamed;

public final class DrawableIds {

  public static final int iconFirst = 2131230872;
  public static final int iconThird = 2131230945;
  public static final int iconSecond = 2131231044;
}
