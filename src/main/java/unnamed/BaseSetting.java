package unnamed;

/**
 * A setting that tells whether it is enabled.
 */
public abstract class BaseSetting {

    public abstract boolean isEnabled(boolean installedRtk);
}
