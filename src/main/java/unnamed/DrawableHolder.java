package unnamed;

/**
 * Exposes a held drawable resource and lets callers reset the holder.
 */
public interface DrawableHolder {
    DrawableResource getDrawable();

    void reset();
}
