package unnamed;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Exposes the four edges of the content view on top of IPagerTitleView.
 */
public interface ContentBounds extends IPagerTitleView {
    /**
     * Returns the top of the contentView.
     */
    int getContentTop();
    /**
     * Returns the bottom of the contentView.
     */
    int getContentBottom();
    /**
     * Returns the left of the contentView.
     */
    int getContentLeft();
    /**
     * Returns the right of the contentView.
     */
    int getContentRight();
}
