/*
 * Draws a row of vertical bars standing on a shared baseline, with heights animated as a sine
 * wave, as a playing indicator. Bar count, width and frame delay come from styled attributes.
 * onLayout seeds random heights and computes the spacing between bars. A background WaveThread
 * rewrites the heights every animDelay milliseconds while holding the bars list as a lock and,
 * while running, posts a message whose handler invalidates the view so that onDraw repaints on the
 * UI thread. start and stop toggle running, and detaching the view interrupts the thread and drops
 * any queued redraws.
 */
package com.prirara.voice.box.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.prirara.voice.box.R;

import unnamed.DensityUtils;

public class VoisePlayingIcon extends View {

    /**
     * Number of bars; defaults to 4.
     */
    public int barCount;
    public float barSpacing;
    public float baseline;
    public float barWidth;
    public int barColor = Color.WHITE;
    /**
     * Milliseconds the animation thread sleeps between frames; defaults to 40.
     */
    public int animDelay;
    public Paint paint;
    public List<Bar> bars;
    public float barX;
    public boolean running = false;
    public Thread animThread;
    /**
     * Bound to the looper of the thread that builds the view, so the redraw messages from
     * WaveThread turn into invalidate calls on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };

    public VoisePlayingIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VoisePlayingIcon);
        barCount = ta.getInt(R.styleable.VoisePlayingIcon_pointer_num, 4);
        barWidth = DensityUtils.dpToPx(ta.getFloat(R.styleable.VoisePlayingIcon_pointer_width, 5));
        animDelay = ta.getInt(R.styleable.VoisePlayingIcon_pointer_speed, 40);
        ta.recycle();
        initPaint();

    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(barColor);
        bars = new ArrayList<>();
    }


    /**
     * The thread is created once and runs until the view is detached. stop only pauses the
     * redraws, so calling start again resumes on the same thread.
     */
    public void start() {
        if (!running) {
            if (null == animThread) {
                animThread = new Thread(new WaveThread());
                animThread.start();
            }
            running = true;
        }
    }

    /**
     * The thread stays alive and keeps sleeping, but it stops advancing the wave and stops posting
     * redraws.
     */
    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching set animThread to null, so a view that is still running gets a new thread when
        // it is attached again.
        if (running && animThread == null) {
            animThread = new Thread(new WaveThread());
            animThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animThread != null) {
            animThread.interrupt();
            animThread = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first bar starts at the left padding, and each following bar moves right by barWidth
        // plus barSpacing.
        barX = getPaddingLeft() + 0f;
        for (int i = 0; i < bars.size(); i++) {
            canvas.drawRect(barX, baseline - bars.get(i).getHeight(), barX + barWidth, baseline, paint);
            barX += barSpacing + barWidth;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Random r = new Random();
        // Baseline is the bottom edge of the content area; bars grow upward from it.
        baseline = getHeight() - getPaddingBottom();
        synchronized (bars) {
            bars.clear();
            for (int i = 0; i < barCount; i++) {
                // Starting heights are random tenths of the content height, from 10% to 100%; for
                // example, a 50 px content height gives 5 to 50 px.
                bars.add(new Bar((float) ((r.nextInt(10) + 1) * 0.1 * (getHeight() - getPaddingBottom() - getPaddingTop()))));
            }
        }
        // Spread the bars evenly over the content width
        barSpacing = ((getWidth() - getPaddingLeft() - getPaddingRight()) - (barWidth * barCount)) / (barCount - 1);
    }

    public class WaveThread implements Runnable {
        @Override
        public void run() {
            float degree = 0f;
            while (degree < Integer.MAX_VALUE) {
                try {
                    synchronized (bars) {
                        for (int i = 0; i < bars.size(); i++) {
                            // Each bar is offset by i radians, so neighbours are out of phase.
                            // Taking the absolute sine keeps the ratio in 0..1, so heights range
                            // from 0 to the full content height; for example, bar 0 at degree 0
                            // has height 0.
                            float phase = i + degree;
                            float ratio = (float) Math.abs(Math.sin(phase));
                            Bar bar = bars.get(i);
                            bar.setHeight((baseline - getPaddingTop()) * ratio);
                        }
                    }
                    Thread.sleep(animDelay);
                    // The phase advances only while running, so a stopped icon keeps its last
                    // pose.
                    if (running) {
                        handler.sendEmptyMessage(0);
                        degree += 0.1;
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class Bar {
        public float height;

        public Bar(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

}
