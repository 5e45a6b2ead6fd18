/*
 * Grid view that measures its height as AT_MOST a huge size, so it reports the full height of all
 * rows.
 */
package com.prirara.voice.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HeightGridView extends GridView {
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Shifting right by 2 gives 536,870,911, which fits in the 30 size bits of a MeasureSpec;
        // Integer.MAX_VALUE itself would spill into the mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }

    protected HeightGridView() {
        super(null);
    }

    public HeightGridView(Context context) {
        super(context);
    }

    public HeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
