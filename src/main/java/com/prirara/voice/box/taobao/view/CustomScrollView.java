/*
 * Checks every scroll change against the first child's height and calls the listener's end or
 * start method.
 */
package com.prirara.voice.box.taobao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when a scroll reaches the top or the bottom of its content.
 */
public class CustomScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null || getChildCount() == 0) {
            return;
        }
        // Visible content height is the view height minus the vertical padding. With a 2000-pixel
        // child and an 800-pixel view without padding, the end fires at t 1200 or more. The end is
        // checked first, so content shorter than the view reports end, not start, at t 0.
        if (t + getHeight() - getPaddingTop() - getPaddingBottom() >= getChildAt(0).getHeight()) {
            scrollListener.onScrollToEnd();
        } else if (t == 0) {
            scrollListener.onScrollToStart();
        }
    }

    public interface ScrollListener {
        void onScrollToEnd();

        void onScrollToStart();
    }
}
