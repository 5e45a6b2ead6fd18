/*
 * Image view that clips its drawing to a rounded rectangle whose four corner radii all start at 5
 * dp. onLayout stores the view size, and onDraw builds the clip path from it, clipping only when
 * the view is large enough for the corners. Until the first layout the stored size is 0, so
 * earlier draws are not clipped.
 */
package com.prirara.voice.box.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.prirara.voice.box.R;

import unnamed.DensityUtils;

public class RoundCornerImageView extends AppCompatImageView {

    /**
     * 0 marks a corner as unset; initAttributes replaces any corner still equal to it with
     * defaultRadius.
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
     * The three-argument constructor already ran initAttributes, so this second call finds no
     * corner at 0 and leaves the radii as they are.
     */
    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {

        // Below API 18, hardware-accelerated canvases do not support clipPath, so the view draws
        // in a software layer there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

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

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // If 5 dp comes out as 15 px, minWidth and minHeight are both 30. A 30x30 view passes the
        // width test, but its height must exceed 30, so it is drawn unclipped; a 30x31 view is
        // clipped.
        int minWidth = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        int minHeight = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);
        if (viewWidth >= minWidth && viewHeight > minHeight) {
            Path path = new Path();
            // Each quadTo uses the corner point as its control point, so corners are quadratic
            // curves rather than true circular arcs.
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
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
