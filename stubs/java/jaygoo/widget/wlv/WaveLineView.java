// Stand-in for the WaveLineView widget: draws a sine line that moves while animating and lies flat when stopped.
package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The attrs reach only View: colour and stroke are fixed here, whereas the library reads its own
 * wlv layout attributes, such as line colour and width.
 */
public class WaveLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean animating;
    private long startTime;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#0091FF"));
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void startAnim() {
        if (!animating) {
            animating = true;
            startTime = System.currentTimeMillis();
            invalidate();
        }
    }

    public void stopAnim() {
        animating = false;
        invalidate();
    }

    public void release() {
        stopAnim();
        path.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float mid = getHeight() / 2f;
        path.reset();
        path.moveTo(0, mid);
        if (animating) {
            double phase = (System.currentTimeMillis() - startTime) / 150.0;
            float amp = getHeight() * 0.35f;
            for (int x = 0; x <= w; x += 4) {
                double edge = Math.sin(Math.PI * x / Math.max(1, w));
                path.lineTo(x, (float) (mid + amp * edge * Math.sin(x / 30.0 - phase)));
            }
            postInvalidateOnAnimation();
        } else {
            path.lineTo(w, mid);
        }
        canvas.drawPath(path, paint);
    }
}
