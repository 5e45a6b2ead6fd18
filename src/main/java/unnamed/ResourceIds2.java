/*
 * Holds one integer constant, id, for use elsewhere.
 */
package unnamed;

public final class ResourceIds2 {
    public final static int id = 2131558410;
}
