/*
 * BaseTask subclass that passes fixed code 8, its simple class name and its ModuleOptions.
 */
package unnamed;

public class ModuleRequest extends BaseTask<ModuleOptions, DefaultOptions> {
    public ModuleRequest(ModuleOptions moduleOptions) {
        super(8, ModuleRequest.class.getSimpleName(), moduleOptions);
    }

}
