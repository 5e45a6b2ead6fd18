// Stand-in for MagicIndicator's common navigator: a scrolling row of titles from the adapter, with the indicator behind them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_SETTLING = 2;

    private final HorizontalScrollView scroller;
    private final FrameLayout indicatorHolder;
    private final LinearLayout titleRow;
    private IPagerIndicator indicator;
    private boolean[] moving = new boolean[0];
    private float scrollPivotX = 0.5f;
    private boolean skimOver;
    private int selected;
    private int previous;
    private int scrollState = STATE_IDLE;
    private float lastPosition;

    public CommonNavigator(Context context) {
        super(context);
        scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        scroller.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        indicatorHolder = new FrameLayout(context);
        titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(indicatorHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(titleRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scroller.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    // When true, titles between the old and the new page also transition during a jump over several pages.
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    /**
     * This builds the titles and indicator once from the adapter and keeps no link to it, so later
     * changes to the adapter's data show only after another setAdapter call; in MagicIndicator the
     * navigator observes its adapter and rebuilds when the adapter is notified of a change.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        titleRow.removeAllViews();
        indicatorHolder.removeAllViews();
        indicator = null;
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                titleRow.addView((View) title, new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        moving = new boolean[titleRow.getChildCount()];
        IPagerIndicator created = adapter == null ? null : adapter.getIndicator(getContext());
        if (created instanceof View) {
            indicator = created;
            indicatorHolder.addView((View) created, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        selected = Math.max(0, Math.min(selected, titleRow.getChildCount() - 1));
        previous = selected;
        for (int i = 0; i < titleRow.getChildCount(); i++) {
            if (i == selected) {
                title(i).onSelected(i, titleRow.getChildCount());
            } else {
                title(i).onDeselected(i, titleRow.getChildCount());
            }
        }
        settle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null) {
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < titleRow.getChildCount(); i++) {
                View v = titleRow.getChildAt(i);
                bounds.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
            }
            indicator.onTitlesLaidOut(bounds);
        }
        if (scrollState == STATE_IDLE) {
            scrollToPivot(selected, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleRow.getChildCount();
        if (position < 0 || position >= count) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToPivot(position, positionOffset);
        float pos = position + positionOffset;
        boolean leftToRight = pos >= lastPosition;
        lastPosition = pos;
        for (int i = 0; i < count; i++) {
            boolean inPair = (i == position || (i == position + 1 && positionOffset > 0)) && !skipped(i);
            if (inPair) {
                float near = 1 - Math.abs(i - pos);
                if (i == selected) {
                    title(i).onLeave(i, count, 1 - near, leftToRight);
                } else {
                    title(i).onEnter(i, count, near, leftToRight);
                }
            } else if (moving[i]) {
                rest(i, count, leftToRight);
            }
            moving[i] = inPair;
        }
    }

    public void onPageSelected(int position) {
        int count = titleRow.getChildCount();
        if (position < 0 || position >= count) {
            return;
        }
        if (position != selected) {
            previous = selected;
            selected = position;
            title(previous).onDeselected(previous, count);
            title(selected).onSelected(selected, count);
        }
        if (scrollState == STATE_IDLE) {
            settle();
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == STATE_IDLE) {
            previous = selected;
            settle();
        }
    }

    private boolean skipped(int i) {
        return !skimOver && scrollState == STATE_SETTLING && i != selected && i != previous;
    }

    private void settle() {
        int count = titleRow.getChildCount();
        for (int i = 0; i < count; i++) {
            rest(i, count, false);
            moving[i] = false;
        }
        if (indicator != null && count > 0) {
            indicator.onPageScrolled(selected, 0, 0);
        }
        lastPosition = selected;
        scrollToPivot(selected, 0);
    }

    private void rest(int i, int count, boolean leftToRight) {
        if (i == selected) {
            title(i).onEnter(i, count, 1f, leftToRight);
        } else {
            title(i).onLeave(i, count, 1f, leftToRight);
        }
    }

    private IPagerTitleView title(int i) {
        return (IPagerTitleView) titleRow.getChildAt(i);
    }

    private void scrollToPivot(int position, float offset) {
        int count = titleRow.getChildCount();
        if (position < 0 || position >= count || scroller.getWidth() == 0) {
            return;
        }
        View a = titleRow.getChildAt(position);
        View b = titleRow.getChildAt(Math.min(position + 1, count - 1));
        float centerA = (a.getLeft() + a.getRight()) / 2f;
        float centerB = (b.getLeft() + b.getRight()) / 2f;
        float center = centerA + (centerB - centerA) * offset;
        scroller.scrollTo((int) (center - scroller.getWidth() * scrollPivotX), 0);
    }
}
