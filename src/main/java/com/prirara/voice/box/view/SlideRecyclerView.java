/*
 * A RecyclerView whose rows can be swiped left to reveal a trailing menu. Any row that is a
 * ViewGroup with exactly two children treats its second child as the menu, and a horizontal swipe
 * scrolls the row by up to that child's width. onInterceptTouchEvent picks the touched row on
 * ACTION_DOWN and claims the gesture once horizontal motion wins. onTouchEvent then slides the row
 * and, on release, hands an open or close animation to the Scroller, which computeScroll applies
 * frame by frame. The velocity tracker is shared by both handlers and released when a gesture
 * ends, and the layout manager must be a LinearLayoutManager.
 */
package com.prirara.voice.box.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlideRecyclerView extends RecyclerView {

    /**
     * Adapter position of the row under the last ACTION_DOWN, or -1 when no row was hit; it is
     * reset to -1 when a drag ends.
     */
    public int touchedPosition;
    public int touchSlop;
    /**
     * X of the previous move event, used to compute each per-event scroll step.
     */
    public float lastX;
    public float downX, downY;
    /**
     * Scratch rectangle reused by pointToPosition, created on first use.
     */
    public Rect hitRect;
    /**
     * Width of the touched row's second child, or -1 when the row does not have exactly two
     * children, which disables sliding for that gesture.
     */
    public int menuWidth;
    /**
     * Row touched most recently; a scrollX above zero means its menu is at least partly shown.
     */
    public ViewGroup currentItem;
    public Scroller scroller;
    /**
     * Set when onInterceptTouchEvent claims a gesture; onTouchEvent only slides the row while this
     * is true.
     */
    public boolean isDragging;

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void closeMenu() {
        if (null != currentItem && 0 != currentItem.getScrollX()) {
            currentItem.scrollTo(0, 0);
        }
    }

    public boolean isMenuOpen() {
        return null != currentItem && 0 != currentItem.getScrollX();
    }


    /**
     * Created by trackVelocity on the first event of a gesture and set back to null by
     * recycleVelocityTracker.
     */
    public VelocityTracker velocityTracker;

    public final void trackVelocity(MotionEvent e) {
        if (null == velocityTracker)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(e);
    }

    // Returns the adapter position of the visible child under (x, y), or -1 if none.
    public int pointToPosition(int x, int y) {
        // Child index i maps to adapter position firstPos + i, because children are laid out in
        // order from the first visible item.
        int firstPos = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        int count = getChildCount();
        Rect frame = hitRect;
        if (null == frame) {
            hitRect = new Rect();
            frame = hitRect;
        }

        View child;
        // Walks the children from last to first, so the child drawn on top wins when hit rects
        // overlap.
        for (int i = count - 1; i >= 0; i--) {
            child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);

                if (frame.contains(x, y))
                    return firstPos + i;
            }
        }

        return -1;
    }

    public final void recycleVelocityTracker() {
        if (null != velocityTracker) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs, and each invalidate leads to
        // another computeScroll until it finishes.
        if (scroller.computeScrollOffset()) {
            currentItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        trackVelocity(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch freezes any open or close animation wherever it has reached.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                downX = lastX = x;
                downY = (int) e.getY();
                touchedPosition = pointToPosition(x, y);
                if (touchedPosition != -1) {
                    ViewGroup temp = currentItem;
                    int firstPos = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                    View touchedChild = getChildAt(touchedPosition - firstPos);
                    currentItem = touchedChild instanceof ViewGroup ? (ViewGroup) touchedChild : null;
                    // Keeps at most one row open: touching a different row snaps the previous one
                    // shut without animation.
                    if (temp != null && currentItem != temp && temp.getScrollX() != 0) {
                        temp.scrollTo(0, 0);
                    }

                    if (currentItem != null && currentItem.getChildCount() == 2) menuWidth = currentItem.getChildAt(1).getWidth();
                    else menuWidth = -1;
                }

                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                // Units of 1000 give pixels per second, so 600 means a fling of 600 px/s.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();

                // The gesture is claimed either by a fast, mostly horizontal fling or once
                // horizontal travel reaches the touch slop and exceeds vertical travel; returning
                // true routes the rest of the gesture to onTouchEvent.
                if (Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    isDragging = true;
                    return true;
                } else if (Math.abs(x - downX) >= touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
                    isDragging = true;
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isDragging && touchedPosition != -1) {
            float x = e.getX();
            trackVelocity(e);
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (menuWidth != -1) {
                        // dx is positive when the finger moves left, which raises scrollX and
                        // reveals the menu.
                        float dx = lastX - x;

                        // A step is applied only if the result stays within (0, menuWidth];
                        // otherwise it is skipped entirely, e.g. scrollX 110, menuWidth 120 and dx
                        // 15 would give 125, so the row stays at 110.
                        if (currentItem.getScrollX() + dx <= menuWidth && currentItem.getScrollX() + dx > 0) {
                            currentItem.scrollBy((int) dx, 0);
                        }

                        lastX = x;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (menuWidth != -1) {
                        int currentScrollX = currentItem.getScrollX();
                        velocityTracker.computeCurrentVelocity(1000);
                        // A negative velocity is a leftward fling. The animation lasts one
                        // millisecond per pixel, e.g. scrollX 40 with menuWidth 120 opens 80 px in
                        // 80 ms.
                        if (velocityTracker.getXVelocity() < -600) { //fling to left
                            scroller.startScroll(currentScrollX, 0, menuWidth - currentScrollX, 0, Math.abs(menuWidth - currentScrollX));
                        } else if (velocityTracker.getXVelocity() >= 600) {
                            scroller.startScroll(currentScrollX, 0, -currentScrollX, 0, Math.abs(currentScrollX));
                        } else {
                            // On a slow release the row settles at the nearer end: with menuWidth
                            // 120, a scrollX of 60 opens and 59 closes.
                            if (currentScrollX >= menuWidth / 2) {
                                scroller.startScroll(currentScrollX, 0, menuWidth - currentScrollX, 0, Math.abs(menuWidth - currentScrollX));
                            } else {
                                scroller.startScroll(currentScrollX, 0, -currentScrollX, 0, Math.abs(currentScrollX));
                            }
                        }

                        invalidate();
                    }
                    // Clears the per-gesture state so the next ACTION_DOWN starts fresh.
                    menuWidth = -1;
                    isDragging = false;
                    touchedPosition = -1;
                    recycleVelocityTracker();
                    break;
            }

            return true;
        }

        // Touches that are not a drag close any open menu and get normal RecyclerView handling.
        closeMenu();
        recycleVelocityTracker();
        return super.onTouchEvent(e);
    }

}
