/*
 * Makes finalize call the final release method before the superclass finalizer.
 */
package unnamed;

public abstract class CleanableResource
{
    public final void release() {
    }
    
    @Override
    public void finalize() throws Throwable {
        this.release();
        super.finalize();
    }
}
