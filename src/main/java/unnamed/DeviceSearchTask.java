/*
 * Builds a BaseTask with the fixed value 10, this class's simple name and the given initial state.
 */
package unnamed;

public class DeviceSearchTask extends BaseTask<DeviceSearchState, DefaultOptions> {

    public DeviceSearchTask(DeviceSearchState initial) {
        super(
                10,
                DeviceSearchTask.class.getSimpleName(),
                initial);
    }
}
