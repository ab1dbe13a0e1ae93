/*
 * Receives gestures from a GestureDetector and passes them to one OnSwipeListener. A tap becomes
 * onClick, and a fling that is long and fast enough becomes a swipe along whichever axis moved
 * more.
 */
package ru.valvonex.tools.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a tap into onClick and a fling into a swipe in its main direction.
 */
public class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Compared with the raw MotionEvent distance in pixels and the fling velocity in pixels per
     * second; a swipe must exceed both.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final OnSwipeListener mListener;

    public SimpleGestureListener(OnSwipeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // true, or the detector ignores the rest of the gesture
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mListener.onClick();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Either event may be null; then no swipe is reported and false is returned.
        if (e1 == null || e2 == null) {
            return false;
        }
        final float dx = e2.getX() - e1.getX();
        final float dy = e2.getY() - e1.getY();
        // A tie, where |dx| equals |dy|, goes to the vertical branch. For example, dx = 150, dy =
        // 40 and velocityX = 300 give onSwipeRight, while dx = -80 is under 100, so nothing fires
        // and false is returned.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(dx) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                if (dx > 0) {
                    mListener.onSwipeRight();
                } else {
                    mListener.onSwipeLeft();
                }
                return true;
            }
        } else if (Math.abs(dy) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_MIN_VELOCITY) {
            if (dy > 0) {
                mListener.onSwipeDown();
            } else {
                mListener.onSwipeUp();
            }
            return true;
        }
        return false;
    }

    public interface OnSwipeListener {
        void onClick();

        void onSwipeRight();

        void onSwipeLeft();

        void onSwipeDown();

        void onSwipeUp();
    }
}
