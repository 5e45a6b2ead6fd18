/*
 * An immutable value holding an integer type and horizontal and vertical scale factors, all fixed
 * at construction.
 */
package unnamed;

public class SizeSpec {
    public final int type;
    public final float scaleX;
    public final float scaleY;

    public SizeSpec(int type, float scaleX, float scaleY) {
        this.type = type;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
