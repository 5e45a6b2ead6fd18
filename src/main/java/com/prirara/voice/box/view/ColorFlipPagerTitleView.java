package com.prirara.voice.box.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Switches text between the normal and selected colors in one step instead of blending, once the
 * leave or enter fraction reaches changePercent.
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {
    /**
     * Defaults to 0, which makes onLeave always show the normal color and onEnter always show the
     * selected color.
     */
    public float changePercent;

    @Override
    public void onSelected(int index, int totalCount) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (leavePercent >= changePercent) {
            setTextColor(getNormalColor());
        } else {
            setTextColor(getSelectedColor());
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (enterPercent >= changePercent) {
            setTextColor(getSelectedColor());
        } else {
            setTextColor(getNormalColor());
        }
    }

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }

    public ColorFlipPagerTitleView(Context context) {
        super(context, 0);
    }
}
