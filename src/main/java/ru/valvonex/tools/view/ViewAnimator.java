/*
 * An animation listener that records whether one animation is running and forwards start and end
 * events, tagged with the current AnimationType, to an optional listener. The caller sets the type
 * and, for abort to work, the animation itself before starting it. The progress flag is volatile,
 * so reads from another thread see the latest value.
 */
package ru.valvonex.tools.view;

import android.view.animation.Animation;

import ru.valvonex.tools.SimpleAnimationListener;

public class ViewAnimator extends SimpleAnimationListener {
    private final OnViewAnimationListener mListener;
    /**
     * Reported with both the start and the end event, so it should be set before the animation
     * starts.
     */
    private AnimationType mAnimationType;
    private Animation mAnimation;
    private volatile boolean mIsAnimationInProgress = false;

    public ViewAnimator(OnViewAnimationListener listener) {
        mListener = listener;
    }

    public void setAnimationType(AnimationType animationType) {
        mAnimationType = animationType;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        mIsAnimationInProgress = true;
        if (mListener != null) {
            mListener.onAnimationStart(mAnimationType);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clears the reference, so calling abort after the animation ends does nothing.
        mAnimation = null;
        mIsAnimationInProgress = false;
        if (mListener != null) {
            mListener.onAnimationEnd(mAnimationType);
        }
    }

    public boolean isAnimationInProgress() {
        return mIsAnimationInProgress;
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
    }

    public void abort() {
        // Acts only when an animation was registered through setAnimation; the flag is then
        // cleared here directly.
        if (mAnimation != null) {
            mAnimation.reset();
            mAnimation.cancel();
            mAnimation = null;
            mIsAnimationInProgress = false;
        }
    }

    public interface OnViewAnimationListener {
        void onAnimationStart(AnimationType animationType);

        void onAnimationEnd(AnimationType animationType);
    }

    public enum AnimationType {
        HIDE, SHOW
    }
}
