/*
 * A RelativeLayout that animates its own height between zero and an expanded height, and hides
 * itself when swiped. Every touch event goes to a GestureDetector wrapping a SimpleGestureListener
 * that reports back to this view through the OnSwipeListener methods. Right, left and down swipes
 * collapse the view and then notify the callbacks. Clicks are forwarded, and upward swipes are
 * ignored. collapse and expand share the one mAnimator field and cancel a running animation before
 * starting a new one.
 */
package ru.valvonex.tools.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import ru.valvonex.utils.ViewUtils;

public final class SwipeCollapsingView extends RelativeLayout implements SimpleGestureListener.OnSwipeListener {
    private static final long DEFAULT_ANIMATION_DURATION = 225;
    /**
     * Compared directly with getHeight() and passed as is to ViewUtils.expand, with no unit
     * conversion here.
     */
    private static final int DEFAULT_EXPANDED_HEIGHT = 112;

    private OnSwipeCollapsingCallbacks mOnSwipeCollapsingCallbacks;
    private GestureDetector mSimpleGestureListener;
    private long mAnimationDuration = DEFAULT_ANIMATION_DURATION;
    private int mExpandedHeight = DEFAULT_EXPANDED_HEIGHT;

    private Animator mAnimator;

    public SwipeCollapsingView(Context context) {
        super(context);
        init();
    }

    public SwipeCollapsingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeCollapsingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SwipeCollapsingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        mSimpleGestureListener = new GestureDetector(getContext(), new SimpleGestureListener(this));
    }

    public void setAnimationDuration(long animationDuration) {
        mAnimationDuration = animationDuration;
    }

    public void setExpandedHeight(int expandedHeight) {
        mExpandedHeight = expandedHeight;
    }

    public void setOnSwipeCollapsingCallbacks(OnSwipeCollapsingCallbacks swipeCollapsingCallbacks) {
        mOnSwipeCollapsingCallbacks = swipeCollapsingCallbacks;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every event, including ACTION_DOWN, so the detector receives the
        // whole gesture; returning false on down would keep the later events away from this view.
        mSimpleGestureListener.onTouchEvent(event);
        return true;
    }

    @Override
    public void onClick() {
        if (mOnSwipeCollapsingCallbacks != null) {
            mOnSwipeCollapsingCallbacks.onClick();
        }
    }

    @Override
    public void onSwipeRight() {
        dismissByUser();
    }

    @Override
    public void onSwipeLeft() {
        dismissByUser();
    }

    @Override
    public void onSwipeDown() {
        dismissByUser();
    }

    @Override
    public void onSwipeUp() {
        // not used
    }

    /**
     * The callback fires even when the view was already collapsed and collapse() did nothing.
     */
    private void dismissByUser() {
        collapse();
        if (mOnSwipeCollapsingCallbacks != null) {
            mOnSwipeCollapsingCallbacks.onDismissedByUser();
        }
    }

    public void collapse() {
        if (!isCollapsed()) {
            // Cancelling first keeps two animations from driving the height at once, for example
            // an expand started while a collapse is still running.
            if (mAnimator != null && mAnimator.isRunning()) {
                mAnimator.cancel();
            }
            // The returned animator is kept so that a later expand or collapse can cancel it.
            mAnimator = ViewUtils.collapse(this, mAnimationDuration, 0);
        }
    }

    public void expand() {
        if (!isExpanded()) {
            if (mAnimator != null && mAnimator.isRunning()) {
                mAnimator.cancel();
            }
            mAnimator = ViewUtils.expand(this, mAnimationDuration, mExpandedHeight, null);
        }
    }

    public boolean isExpanded() {
        int height = getHeight();
        // Exact equality: a height partway through an animation, such as 56 with mExpandedHeight
        // 112, counts as neither expanded nor collapsed, so both expand() and collapse() will
        // start.
        return height == mExpandedHeight;
    }

    public boolean isCollapsed() {
        int height = getHeight();
        return height == 0;
    }

    public interface OnSwipeCollapsingCallbacks {
        void onDismissedByUser();

        void onClick();
    }
}
