/*
 * Holds three integer resource identifier constants, each assigned once in the static initializer.
 */
package unnamed;

public final class ViewIds {
    public static final int firstResId;
    public static final int secondResId;
    public static final int thirdResId;

    static {
        firstResId = 2131296578;
        secondResId = 2131296820;
        thirdResId = 2131296976;
    }
}
