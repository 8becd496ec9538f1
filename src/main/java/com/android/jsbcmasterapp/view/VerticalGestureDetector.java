/*
 * Records where each touch goes down in onInterceptTouchEvent and takes the event stream from the
 * child once a move passes MIN_DISTANCE. When the finger lifts, it reports the dominant direction
 * through onGesture.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame that turns flings over its content into up, down, left and right; taps still reach the
 * content.
 */
public class VerticalGestureDetector extends FrameLayout {
    public interface OnGesture {
        void up();

        void down();

        void left();

        void right();
    }

    private static final int MIN_DISTANCE = 30;
    private OnGesture onGesture;
    private float downX, downY;

    public VerticalGestureDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGesture(OnGesture onGesture) {
        this.onGesture = onGesture;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        // Takes the stream once movement exceeds 30 px on either axis, so shorter movements stay
        // taps for the child.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.max(Math.abs(ev.getX() - downX), Math.abs(ev.getY() - downY)) > MIN_DISTANCE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && onGesture != null) {
            float dx = ev.getX() - downX, dy = ev.getY() - downY;
            // The larger axis wins, and a tie counts as vertical. For example, down at (100, 100)
            // and up at (110, 40) give dx 10 and dy -60, so up() is called.
            if (Math.abs(dy) >= Math.abs(dx) && Math.abs(dy) > MIN_DISTANCE) {
                if (dy < 0) onGesture.up(); else onGesture.down();
            } else if (Math.abs(dx) > MIN_DISTANCE) {
                if (dx < 0) onGesture.left(); else onGesture.right();
            }
        }
        // Returning true keeps the move and up events coming here after the down.
        return true;
    }
}
