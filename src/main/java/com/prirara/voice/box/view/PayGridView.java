/*
 * Grid view whose onMeasure swaps the height spec for AT_MOST 536,870,911 px, so every row is
 * measured and the full content height is reported.
 */
package com.prirara.voice.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PayGridView extends GridView {
    public PayGridView(Context context, AttributeSet attr){
        super(context, attr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}
