/*
 * Reports the setting as enabled whatever the installed flag says.
 */
package unnamed;

/**
 * Always returns true.
 */
public class AlwaysEnabledSetting extends BaseSetting {

    @Override
    public boolean isEnabled(boolean installedRtk) {
        return true;
    }
}
