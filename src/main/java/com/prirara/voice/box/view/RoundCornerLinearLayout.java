/*
 * Linear layout that clips everything it draws, background and children included, to a rounded
 * rectangle with each corner at 5 dp. onLayout records the size, and draw rebuilds the clip path
 * from it on every call. A layout too small for its radii, or one not yet laid out, is drawn
 * without the clip.
 */
package com.prirara.voice.box.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prirara.voice.box.R;

import unnamed.DensityUtils;

public class RoundCornerLinearLayout extends LinearLayout {

    /**
     * A corner still equal to 0 after construction is set to defaultRadius by initAttributes.
     */
    public int unsetRadius = 0;
    public int defaultRadius = 0;
    public float viewWidth = 0;
    public float viewHeight = 0;
    public int topLeftRadius = 0;
    public int topRightRadius = 0;
    public int bottomRightRadius = 0;
    public int bottomLeftRadius = 0;


    /**
     * initAttributes has already run through the three-argument constructor; this repeat changes
     * nothing, since no corner is 0 any more.
     */
    public RoundCornerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {

        // Hardware canvases below API 18 cannot clipPath, so older devices fall back to a software
        // layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // Without a background a layout skips draw, and with it the clip.
        setWillNotDraw(false);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCorner);
        int radius = DensityUtils.dpToPx(5.0f);

        defaultRadius = radius;
        if (unsetRadius == topLeftRadius) {
            topLeftRadius = defaultRadius;
        }

        if (unsetRadius == topRightRadius) {
            topRightRadius = defaultRadius;
        }

        if (unsetRadius == bottomLeftRadius) {
            bottomLeftRadius = defaultRadius;
        }

        if (unsetRadius == bottomRightRadius) {
            bottomRightRadius = defaultRadius;
        }

        typedArray.recycle();
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // With 15 px corners both minimums are 30. A 30-wide layout passes the width test, but its
        // height must be at least 31 for the clip to apply.
        int minWidth = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        int minHeight = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);
        if (viewWidth >= minWidth && viewHeight > minHeight) {
            Path path = new Path();
            path.moveTo(topLeftRadius, 0);
            path.lineTo(viewWidth - topRightRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);
            canvas.clipPath(path);
        }
        // draw paints the background and the children as well, so all of it is clipped.
        super.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // draw reads these fields, so a size change takes effect on the clip only after the next
        // layout pass.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
