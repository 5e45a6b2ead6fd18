/*
 * Image view that draws its drawable through a BitmapShader into a rounded rectangle with 10 px
 * corners. It replaces ImageView's drawing entirely, so scaleType, the image matrix and padding
 * are not applied. The bitmap is scaled uniformly to cover the view and anchored at the top-left,
 * so any overflow is cut off on the right or bottom.
 */
package com.prirara.voice.box.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    public Matrix shaderMatrix;
    public Paint paint;
    public BitmapShader shader;
    /**
     * Pixels, used as both the x and y radius of every corner.
     */
    public int cornerRadius = 10;

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shaderMatrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * A BitmapDrawable gives its own bitmap. Any other drawable is rendered into a new ARGB_8888
     * bitmap sized by its intrinsic size, or by the view size when that is 0 or negative, as with
     * a ColorDrawable's -1. A zero view size then makes createBitmap throw.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int intrinsicWidth = drawable.getIntrinsicWidth() <= 0 ?
                getWidth() : drawable.getIntrinsicWidth();

        int intrinsicHeight = drawable.getIntrinsicHeight() <= 0 ?
                getHeight() : drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth,
                intrinsicHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no drawable, onDraw paints nothing, though View still draws the background before
        // it.
        if (getDrawable() == null) {
            return;
        }

        Bitmap bitmap = drawableToBitmap(getDrawable());


        shader = new BitmapShader(bitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        // For a 200x100 view and a 100x100 bitmap, scaleX is 2 and scaleY is 1. The larger value,
        // 2, makes the bitmap 200x200, so its lower half falls outside the rounded rectangle.
        float scale = 1.0f;
        if (bitmap.getWidth() != getWidth()
                || bitmap.getHeight() != getHeight()) {
            float scaleX = getWidth() * 1.0f / bitmap.getWidth();
            float scaleY = getHeight() * 1.0f / bitmap.getHeight();
            scale = Math.max(scaleX, scaleY);
        }
        shaderMatrix.setScale(scale, scale);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }
}
