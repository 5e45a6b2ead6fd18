package com.prirara.voice.box.view;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Switches text between colors a and b in one step instead of blending, once the leave or enter
 * fraction reaches changePercent.
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {
    /**
     * Defaults to 0, which makes b always show a and d always show b.
     */
    public float changePercent;

    @Override
    public void a(int index, int totalCount) {

    }

    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (leavePercent >= changePercent) {
            setTextColor(a);
        } else {
            setTextColor(b);
        }
    }

    @Override
    public void c(int index, int totalCount) {

    }

    @Override
    public void d(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (enterPercent >= changePercent) {
            setTextColor(b);
        } else {
            setTextColor(a);
        }
    }

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }

    protected ColorFlipPagerTitleView() {
        super(null, 0);
    }
}
