/*
 * Wraps an xb payload, passing BaseTask the value 1, this class's simple name and the payload.
 */
package unnamed;

public class ModelTask extends BaseTask<xb, DefaultOptions> {
    public ModelTask(xb data) {
        super(1, ModelTask.class.getSimpleName(), data);
    }
}
