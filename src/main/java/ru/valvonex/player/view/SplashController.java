/*
 * Fades a splash view in and out with alpha animations on the main thread, keeping it up at least
 * a minimum time and at most a maximum time. showSplash() posts the fade-in and schedules an
 * automatic hide after the maximum time, while hideSplash() asks for an immediate hide. The hide
 * task reposts itself until the minimum time since the fade-in has passed. Tasks added while the
 * splash is visible or animating wait and run once it is gone, and ViewAnimator callbacks switch
 * the view's visibility at the animation edges.
 */
package ru.valvonex.player.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.Collection;
import java.util.HashSet;

import ru.valvonex.tools.view.ViewAnimator;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public class SplashController implements ISplashController, ViewAnimator.OnViewAnimationListener {

    private static final long MIN_SPLASH_SHOWING_TIME = 2000L;
    private static final long MAX_SPLASH_SHOWING_TIME = 3000L;
    private static final long DURATION_HIDE = 300L;
    private static final long DURATION_SHOW = 300L;
    protected final View mSplashView;
    protected long mMinShowingTime = MIN_SPLASH_SHOWING_TIME;
    protected long mMaxShowingTime = MAX_SPLASH_SHOWING_TIME;
    /**
     * Set only when the fade-in actually runs; before any show it is 0, so the elapsed time is
     * huge and a hide proceeds at once.
     */
    protected long mShowStartMillis;
    private final AlphaAnimation mHideAnimation = new AlphaAnimation(1F, 0F);
    private final AlphaAnimation mShowAnimation = new AlphaAnimation(0f, 1f);
    /**
     * A HashSet, so the same Runnable added twice runs once, and run order is not kept.
     */
    private final Collection<Runnable> mAfterHideTasks = new HashSet<>();
    /**
     * Bound to the main looper, so every show and hide step runs on the UI thread whatever thread
     * calls in.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ViewAnimator mAnimator = new ViewAnimator(this);
    private final Runnable mSplashShowDoer = new Runnable() {

        @Override
        public void run() {
            mShowStartMillis = System.currentTimeMillis();
            startAnimation(ViewAnimator.AnimationType.SHOW, DURATION_SHOW);
        }
    };
    private final Runnable mSplashHideDoer = new Runnable() {

        @Override
        public void run() {
            final long current = System.currentTimeMillis();
            final long showDuration = current - mShowStartMillis;
            if (showDuration >= mMinShowingTime) {
                // A fade-in still waiting in the queue is cancelled, so a late show cannot follow
                // a completed hide.
                mHandler.removeCallbacks(mSplashShowDoer);
                if (isShowing()) {
                    startAnimation(ViewAnimator.AnimationType.HIDE, DURATION_HIDE);
                } else {
                    // With the view not visible, no HIDE animation end will come, so queued tasks
                    // run here instead.
                    runTasksAfterAnimation();
                }
            } else {
                // With a minimum of 2000 ms, a hide asked for 500 ms after the fade-in is retried
                // 1500 ms later.
                mHandler.postDelayed(this, mMinShowingTime - showDuration);
            }
        }
    };

    /**
     * The parameter order is max then min; values are stored as given, without the fallbacks
     * applied by setMaxMinShowingTime.
     */
    public SplashController(final View splashParent, final long maxShowTime, final long minShowTime) {
        Assert.assertNotNull("splashView == null : 4028818A5341806E015341806E120000", splashParent);
        mSplashView = splashParent;
        mHideAnimation.setAnimationListener(mAnimator);
        mShowAnimation.setAnimationListener(mAnimator);
        mMinShowingTime = minShowTime;
        mMaxShowingTime = maxShowTime;
    }

    public SplashController(final View splashParent) {
        this(splashParent, MAX_SPLASH_SHOWING_TIME, MIN_SPLASH_SHOWING_TIME);
    }

    @Override
    public void showSplash() {
        mHandler.post(mSplashShowDoer);
        // Schedules the automatic hide; a later hideSplash() replaces it because at most one hide
        // is pending.
        hideSplash(mMaxShowingTime);
    }

    @Override
    public void hideSplash() {
        hideSplash(0);
    }

    @Override
    public boolean isShowing() {
        return (mSplashView.getVisibility() == View.VISIBLE);
    }

    @Override
    public void setMaxMinShowingTime(long maxShowingTime, long minShowingTime) {
        // A negative minimum falls back to 2000 ms while zero is allowed; a maximum of zero or
        // less falls back to 3000 ms.
        if (minShowingTime < 0) {
            minShowingTime = MIN_SPLASH_SHOWING_TIME;
        }
        mMinShowingTime = minShowingTime;
        if (maxShowingTime <= 0) {
            maxShowingTime = MAX_SPLASH_SHOWING_TIME;
        }
        mMaxShowingTime = maxShowingTime;
    }

    @Override
    public void addAfterHideSplashTask(final Runnable task) {
        // During a running HIDE animation the view stays VISIBLE, so the task is still deferred
        // until the animation ends.
        if (isShowing() || mAnimator.isAnimationInProgress()) {
            mAfterHideTasks.add(task);
        } else {
            // Drops any queued copy of the task, then runs it at once on the calling thread.
            mAfterHideTasks.remove(task);
            task.run();
        }
    }

    protected void hideSplash(final long delay) {
        // Removing first keeps only the newest hide request pending, with its delay.
        mHandler.removeCallbacks(mSplashHideDoer);
        mHandler.postDelayed(mSplashHideDoer, delay);
    }

    @Override
    public void onAnimationStart(final ViewAnimator.AnimationType animationType) {
        if (animationType == ViewAnimator.AnimationType.SHOW) {
            // The view becomes visible as the fade-in starts, and it is set GONE only after the
            // fade-out ends.
            mSplashView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(final ViewAnimator.AnimationType animationType) {
        if (animationType == ViewAnimator.AnimationType.HIDE) {
            mSplashView.setVisibility(View.GONE);
            runTasksAfterAnimation();
        }
    }

    private void runTasksAfterAnimation() {
        // Snapshots and clears the set before running, so a task that adds another task does not
        // modify the set while it is being iterated.
        final Runnable[] afterHideTasks = ArrayUtils.toArray(mAfterHideTasks, Runnable.class);
        mAfterHideTasks.clear();
        for (final Runnable afterHideTask : afterHideTasks) {
            if (afterHideTask != null) {
                afterHideTask.run();
            }
        }
    }

    private void startAnimation(final ViewAnimator.AnimationType type, final long duration) {
        // Aborts a running fade first; the type is set before the animation starts so that the
        // callbacks see the right type, and the reused animation gets its duration each time.
        if (mAnimator.isAnimationInProgress()) {
            mAnimator.abort();
        }
        mAnimator.setAnimationType(type);
        final AlphaAnimation animation = (type == ViewAnimator.AnimationType.HIDE ? mHideAnimation : mShowAnimation);
        animation.setDuration(duration);
        mAnimator.setAnimation(animation);
        mSplashView.startAnimation(animation);
    }
}
