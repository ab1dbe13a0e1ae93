/*
 * Collects static helpers for Android views: visibility changes, fades, slides, height and
 * circular-reveal animations, soft-keyboard control, HTML text with intercepted link clicks,
 * margin and size updates, size measurement with callbacks, and saving scroll state into a Bundle.
 * Several setters check whether they run on the main Looper and, when they do not, post the change
 * to the view instead. Visibility changes go through setViewVisible, which the fade, slide and
 * expand/collapse helpers reuse. Scroll state is stored in a caller-supplied Bundle under keys
 * made from a shared prefix plus the view id, so resetScrollPositions can clear every saved entry
 * at once. The measurement helpers first try to read sizes directly and otherwise wait for a
 * layout pass or a posted callback before reporting the size to a listener.
 */
package ru.valvonex.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stateless holder of static methods; the only shared values are the string key prefixes and
 * constants below.
 */
@SuppressWarnings("UnusedDeclaration")
public final class ViewUtils {

    /**
     * Prefix for RecyclerView layout-manager state keys; it also starts with KEY_SCROLL_POSITION_,
     * so resetScrollPositions removes these entries too.
     */
    private static final String KEY_SCROLL_POSITION_RECYCLERVIEW_ = "key_scroll_pos_recycler_view_";

    /**
     * Common prefix of both the X and Y keys and the RecyclerView key; resetScrollPositions
     * matches saved entries against this prefix.
     */
    private static final String KEY_SCROLL_POSITION_  = "key_scroll_pos_";
    private static final String KEY_SCROLL_POSITION_X_= "key_scroll_pos_x_";
    private static final String KEY_SCROLL_POSITION_Y_= "key_scroll_pos_y_";

    /**
     * Duration of the height animation run by expandOrCollapse.
     */
    private static final long EXPAND_COLLAPSE_ANIMATION_DURATION_MILLIS = 500;

    /**
     * Finds the view with viewId inside layout and copies the old view's visibility to it, for
     * example after a layout has been inflated again. If either view is null, no state is copied
     * and the found view, possibly null, is returned.
     */
    public static <T extends View> T reinitViewVisibility(View layout, T oldView, int viewId) {
        final T newView = findView(layout, viewId);
        if (newView != null && oldView != null) {
            newView.setVisibility(oldView.getVisibility());
        }
        return newView;
    }

    /**
     * Same as reinitViewVisibility but also carries over the displayed text, so a re-inflated
     * label keeps its content and visibility.
     */
    public static <T extends TextView> T reinitTextView(View layout, T oldView, int viewId) {
        final T newView = findView(layout, viewId);
        if (newView != null && oldView != null) {
            newView.setText(oldView.getText());
            newView.setVisibility(oldView.getVisibility());
        }
        return newView;
    }

    @SuppressWarnings("unchecked")@Nullable
    public static <V extends View> V findView(@NonNull View view, @IdRes int viewId) {
        // Unchecked cast to whatever type the caller expects; a wrong type surfaces as a
        // ClassCastException at the call site, not here.
        return (V) view.findViewById(viewId);
    }

    @SuppressWarnings("unchecked")@Nullable
    public static <V extends View> V findViewNullable(@Nullable View view, @IdRes int viewId) {
        // Null-tolerant variant: a null root returns null instead of throwing.
        return (V)(view != null? view.findViewById(viewId) : null);
    }

    /**
     * Setting a background resource can replace the view's padding with the drawable's own
     * padding, so all four values are read first and written back afterwards.
     */
    public static void setViewBackgroundWithoutResettingPadding(final View v, final int backgroundId) {
        final int paddingBottom = v.getPaddingBottom();
        final int paddingLeft = v.getPaddingLeft();
        final int paddingRight = v.getPaddingRight();
        final int paddingTop = v.getPaddingTop();
        v.setBackgroundResource(backgroundId);
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void setViewVisible(@Nullable final View view, final boolean visible) {
        setViewVisible(view, visible, View.GONE);
    }

    /**
     * Only VISIBLE counts as visible here, so a hide request is ignored for a view that is already
     * INVISIBLE or GONE, whatever hiddenState is. Example: view INVISIBLE, visible=false,
     * hiddenState=GONE gives isViewVisible=false, which equals visible, so the view stays
     * INVISIBLE.
     */
    public static void setViewVisible(@Nullable final View view, final boolean visible, final int hiddenState) {
        if (view != null) {
            final int visibility = view.getVisibility();
            final boolean isViewVisible = visibility == View.VISIBLE;
            if (visible != isViewVisible) {
                // On the main thread the change is applied at once; from any other thread it is
                // posted to the view's queue, so it takes effect later and callers cannot rely on
                // the new state right after returning.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    view.setVisibility(visible ? View.VISIBLE : hiddenState);
                } else {
                    view.post(() -> view.setVisibility(visible? View.VISIBLE : hiddenState));
                }
            }
        }
    }

    /**
     * Makes the view visible at alpha 0 and animates it to fully opaque.
     */
    public static void fadeIn(@NonNull View view, long duration) {
        setViewVisible(view, true);
        view.setAlpha(0);
        // The ViewPropertyAnimator listener persists across animations, so clearing it stops a
        // hide listener left by a previous fadeOut from hiding the view when this fade-in ends.
        view.animate()
                .setListener(null)
                .alpha(1)
                .setDuration(duration)
                .start();
    }

    /**
     * Animates from opaque to transparent and hides the view (GONE) only when the animation ends,
     * so it stays laid out during the fade.
     */
    public static void fadeOut(@NonNull View view, long duration) {
        view.setAlpha(1);
        view.animate()
                .alpha(0)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setViewVisible(view, false);
                    }
                })
                .start();
    }

    public static void showView(@NonNull View view){
        setViewVisible(view, true);
    }

    public static boolean isVisible(@NonNull View view) {
        // Null check makes this return false for a null view despite the annotation.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void hideView(@Nullable View view){
        setViewVisible(view, false);
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and with the same flags, so a
     * tap calls linkClickListener with the URL instead of the span's default handling. With a null
     * listener or a span without a URL, the original URLSpan is left in place.
     */
    public static void makeLinkClickable(final Spannable strBuilder, final URLSpan span, final OnLinkClickListener linkClickListener) {
        if (linkClickListener != null) {
            final String url = span.getURL();
            if (url != null) {
                final int start = strBuilder.getSpanStart(span);
                final int end = strBuilder.getSpanEnd(span);
                final int flags = strBuilder.getSpanFlags(span);
                final ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        linkClickListener.onLinkClick(url);
                    }
                };
                // The range and flags were read before the old span is removed; the new span is
                // attached first, so the text is never left without a span covering the link.
                strBuilder.setSpan(clickableSpan, start, end, flags);
                strBuilder.removeSpan(span);
            }
        }
    }

    /**
     * Parses the HTML, swaps every URLSpan for one that reports to linkClickListener, and sets the
     * result; a null or empty string clears the text instead.
     */
    public static void setTextViewHtml(final TextView textView, final String htmlString, final OnLinkClickListener linkClickListener) {
        if (textView != null) {
            if (TextUtils.isEmpty(htmlString)) {
                textView.setText("");
            } else {
                final CharSequence sequence = Html.fromHtml(htmlString);
                // Html.fromHtml's result is copied into a SpannableStringBuilder so spans can be
                // added and removed on it.
                final SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
                final URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
                for (final URLSpan span : urls) {
                    makeLinkClickable(strBuilder, span, linkClickListener);
                }
                // SPANNABLE buffer type and LinkMovementMethod are both needed for the
                // ClickableSpans to receive taps.
                textView.setText(strBuilder, TextView.BufferType.SPANNABLE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Receives the URL of a link tapped in text set by setTextViewHtml.
     */
    public interface OnLinkClickListener {
        public void onLinkClick(String url);
    }

    /**
     * Requests focus on the view 500 ms later, but only if focusChecker is null or still reports
     * focus at that moment. Any exception from requestFocus is swallowed.
     */
    public static void asyncRequestFocus(final View view, final FocusChecker focusChecker) {
        if (view != null) {
            view.postDelayed(
                    () -> {
                        if (focusChecker == null || focusChecker.hasFocus()) {
                            try {
                                view.requestFocus();
                            } catch (Throwable e) {
                            }
                        }
                    },
                    500);
        }
    }

    /**
     * Measures the view so its width is capped at its current measured width while the height is
     * unconstrained; the resulting measured height is the content height for that width, which
     * expandOrCollapse uses as its full height.
     */
    public static void measureView(final View view) {
        if (view != null) {
            final int widthMeasuredSpec = View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.AT_MOST);
            final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthMeasuredSpec, heightMeasureSpec);
        }
    }

    /**
     * Animates the view's layout height between 0 and its content height over 500 ms. Expanding
     * starts from a one-pixel height; collapsing ends by hiding the view with GONE. The view must
     * already have layout params.
     */
    public static void expandOrCollapse(final View view, boolean expand) {
        ViewUtils.measureView(view);
        ViewUtils.setViewVisible(view, true);

        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (expand) {
            // Forces the first frame of an expansion to start from a near-zero height rather than
            // the view's current height.
            layoutParams.height = 1;
        }
        // Read once before the animation; each frame scales this value. Example: measuredHeight
        // 200 at interpolatedTime 0.25 gives 50 when expanding and 150 when collapsing.
        final int measuredHeight = view.getMeasuredHeight();
        final Animation collapseExpandAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Only the final frame of a collapse hides the view; the height is still set to 0
                // on that frame.
                if (interpolatedTime == 1 && !expand) {
                    ViewUtils.setViewVisible(view, false);
                }
                layoutParams.height = expand ? (int) (measuredHeight * interpolatedTime)
                                             : (int) (measuredHeight * (1 - interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        collapseExpandAnim.setDuration(EXPAND_COLLAPSE_ANIMATION_DURATION_MILLIS);
        view.startAnimation(collapseExpandAnim);
    }

    /**
     * Tints the view's background with a color state list: AppCompatButton uses its support tint,
     * API 21+ uses the platform background tint, and older versions wrap the current background in
     * a tintable drawable and set it back.
     */
    public static void setColorStateListBackground(View view, @ColorRes int colorId) {
        ColorStateList colorStateList = ContextCompat.getColorStateList(view.getContext(), colorId);
        if (view instanceof AppCompatButton) {
            ((AppCompatButton)view).setSupportBackgroundTintList(colorStateList);
        } else if (Build.VERSION.SDK_INT >= 21) {
            view.setBackgroundTintList(colorStateList);
        } else {
            // The view must already have a background here, since it is the drawable that is
            // wrapped and tinted.
            Drawable drawable = DrawableCompat.wrap(view.getBackground());
            DrawableCompat.setTintList(drawable, colorStateList);
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * On a later main-loop pass, gives the view full-width, wrap-content LinearLayout params, sets
     * the background and shows it. Any previous layout params, including margins, are replaced.
     */
    public static void applyUnderline(View v, int backResId) {
        v.post(new Runnable() {
            @Override
            public void run() {
                v.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                v.setBackgroundResource(backResId);
                setViewVisible(v, true);
            }
        });
    }

    /**
     * Only acts on a visible view: moves it down by offset while rotating by rotation, then hides
     * it (GONE) and presets translation and rotation to the negatives of those amounts. The
     * animation is not started explicitly; a ViewPropertyAnimator starts on its own at the next
     * frame.
     */
    public static void slideOutDown(final View view, final int offset, final int rotation, final long duration) {
        if (view != null && isVisible(view)) {
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideView(view);
                    view.setTranslationY(-offset);
                    view.setRotation(-rotation);
                }
            };
            view.animate()
                    .setListener(listener)
                    .translationYBy(offset)
                    .rotationBy(rotation)
                    .setDuration(duration);
        }
    }

    /**
     * Only acts on a hidden view: shows it displaced by offset and turned by rotation, then
     * animates both back to zero.
     */
    public static void slideInUp(final View view, final int offset, final int rotation, final long duration) {
        if (view != null && !isVisible(view)) {
            showView(view);
            view.setTranslationY(offset);
            view.setRotation(rotation);
            // Clears a listener left by slideOutDown so the end of this slide does not hide the
            // view again.
            view.animate().setListener(null).translationYBy(-offset).rotationBy(-rotation).setDuration(duration);
        }
    }

    /**
     * Detaches the view from its parent if it has one that can remove children; a null view or
     * detached view is ignored.
     */
    public static void removeView(final View view) {
        if (view != null) {
            final ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewManager) {
                final ViewManager parent = (ViewGroup) viewParent;
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        }
    }

    private static final String TOOLBAR_FIELD_M_NAV_BUTTON_VIEW = "mNavButtonView";
    /**
     * Name of the toolbar's title TextView field, read by reflection in applyToolbarStyle.
     */
    private static final String TOOLBAR_FIELD_M_TITLE_TEXT_VIEW = "mTitleTextView";

    /*если не вызвать setTitle в тулбаре, то он не создаст textView для текста title*/
    public static void applyToolbarStyle(Toolbar toolbar, Typeface typeface) {
        // The reflective read result is null-checked, so a toolbar without a title view is left
        // unchanged.
        final TextView titleTextView = (TextView) ReflectUtils.readField(toolbar, TOOLBAR_FIELD_M_TITLE_TEXT_VIEW);
        if (titleTextView != null) {
            titleTextView.setTypeface(typeface);
        }
    }

    /**
     * Below API 21 only: tints the indeterminate drawable by multiplying it with the given color.
     * mutate() gives this progress bar its own drawable state so the filter does not spread to
     * other drawables loaded from the same resource.
     */
    public static void colorProgressBarOldApi(ProgressBar progressBar, Resources resources, int colorRes) {
        if (Build.VERSION.SDK_INT < 21) {
            final Drawable progressDrawable = progressBar.getIndeterminateDrawable();
            if (progressDrawable != null) {
                final Drawable newDrawable = progressDrawable.mutate();
                newDrawable.setColorFilter(resources.getColor(colorRes), PorterDuff.Mode.MULTIPLY);
                progressBar.setIndeterminateDrawable(newDrawable);
                progressBar.setIndeterminate(true);
            }
        }
    }

    /**
     * Sets the layout height on a later main-loop pass, after the current one finishes; a view
     * without layout params is skipped.
     */
    public static void applyViewHeight(final View view, final int height) {
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = height;
                        view.requestLayout();
                    }
                }
            });
        }
    }

    /**
     * Same as applyViewHeight, but sets both width and height before requesting layout.
     */
    public static void applyViewSizes(final View view, final int width, final int height) {
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    final ViewGroup.LayoutParams lp = view.getLayoutParams();
                    if (lp != null) {
                        lp.width = width;
                        lp.height = height;
                        view.requestLayout();
                    }
                }
            });
        }
    }

    /**
     * Removes the view from its current parent, if it has one.
     */
    public static void removeViewParent(final View view) {
        if (view != null) {
            final ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }


    /**
     * Hides the soft keyboard using the window token of the window the view is attached to.
     */
    public static void hideSoftKeyboard(final View view){
        if (view != null) {
            final Context context = view.getContext();
            final IBinder windowToken = view.getWindowToken();
            ViewUtils.hideSoftKeyboard(context, windowToken);
        }
    }

    /**
     * Flags 0 means the hide request is not restricted to implicitly shown keyboards.
     */
    public static void hideSoftKeyboard(final Context context, final IBinder windowToken) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Uses the decor view's window token, so any focused view of the activity is covered.
     */
    public static void hideSoftKeyboard(final Activity activity) {
        if (activity != null) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * With forced=true, SHOW_FORCED is passed; otherwise no flags are passed.
     */
    public static void showSoftKeyboard(final View view, final boolean forced){
        if (view != null) {
            final Context context = view.getContext();
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, forced ? InputMethodManager.SHOW_FORCED : 0);
        }
    }

    public static void toggleSoftKeyboard(final View view) {
        if (view != null) {
            final Context context = view.getContext();
            ViewUtils.toggleSoftKeyboard(context);
        }
    }

    /**
     * Shows the keyboard if hidden, hides it if shown; SHOW_FORCED is the show flag used.
     */
    public static void toggleSoftKeyboard(final Context context) {
        if (context != null) {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Skips the update when the new text matches the current text character by character, which
     * avoids needless relayouts; off the main thread the change is posted.
     */
    public static void applyText(TextView textView, CharSequence text) {
        if (textView != null && !TextUtils.equals(text, textView.getText())) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                textView.setText(text);
            } else {
                textView.post(() -> textView.setText(text));
            }
        }
    }

    /**
     * Unlike the CharSequence version, the resource text is always set without comparing it first.
     */
    public static void applyText(TextView textView, final @StringRes int resId) {
        if (textView != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                textView.setText(resId);
            } else {
                textView.post(() -> textView.setText(resId));
            }
        }
    }

    /**
     * Sets a color resource as the background, posting it if called off the main thread.
     */
    public static void applyBackgroundColor(View view, final @ColorRes int color) {
        if (view != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                view.setBackgroundResource(color);
            } else {
                view.post(() -> view.setBackgroundResource(color));
            }
        }
    }

    /**
     * Skips the call when the progress is already at that value; off the main thread it is posted.
     */
    public static void applyProgress(final ProgressBar progressBar, final int progress) {
        if (progressBar != null && progressBar.getProgress() != progress) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                progressBar.setProgress(progress);
            } else {
                progressBar.post(() -> progressBar.setProgress(progress));
            }
        }
    }

    public static void applySecondaryProgress(final ProgressBar progressBar, final int secondaryProgress) {
        if (progressBar != null && progressBar.getSecondaryProgress() != secondaryProgress) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                progressBar.setSecondaryProgress(secondaryProgress);
            } else {
                progressBar.post(new Runnable() {
                    @Override public void run() {
                        progressBar.setSecondaryProgress(secondaryProgress);
                    }
                });
            }
        }
    }

    /**
     * Updates only margins passed as something other than -1, so -1 means keep the current value.
     * Views whose layout params carry no margins are left unchanged. Only the params object is
     * written; layout is not requested here.
     */
    public static void setMargins(final View view, final int left, final int top, final int right, final int bottom) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;

                if (left != -1) {
                    mlp.leftMargin = left;
                }
                if (top != -1) {
                    mlp.topMargin = top;
                }
                if (right != -1) {
                    mlp.rightMargin = right;
                }
                if (bottom != -1) {
                    mlp.bottomMargin = bottom;
                }
            }
        }
    }

    /**
     * Checked by asyncRequestFocus just before it requests focus.
     */
    public interface FocusChecker {
        boolean hasFocus();
    }

    /**
     * Receives a view and its width and height in pixels once they are known.
     */
    public interface ViewMeasuredListener {
        void onViewMeasured(View view, int w, int h);
    }

    /**
     * Installs a focus listener that toggles the soft keyboard each time the view gains focus,
     * makes the view focusable, including in touch mode, and requests focus. Any earlier focus
     * listener on the view is replaced.
     */
    public static void focusViewAndOpenKeyboard(View v) {
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ViewUtils.toggleSoftKeyboard(v);
                }
            }
        });
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
    }

    /**
     * Tries laid-out sizes first and measured sizes second; returns true only if one of them was
     * positive in both directions, in which case the listener has already been called.
     */
    private static boolean checkViewSizesSync(View view, ViewMeasuredListener listener) {
        return checkViewSizes(view, listener) || checkMeasuredSizes(view, listener);
    }

    private static boolean checkMeasuredSizes(View view, ViewMeasuredListener listener) {
        if (view != null) {
            try {
                // Any exception from measuring is swallowed and the measured width and height are
                // checked anyway.
                view.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            } catch (Exception e) {
            }
            if (checkSizes(view, view.getMeasuredWidth(), view.getMeasuredHeight(), listener)) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkViewSizes(View view, ViewMeasuredListener listener) {
        return view != null && checkSizes(view, view.getWidth(), view.getHeight(), listener);
    }

    /**
     * Calls the listener and returns true only when both sizes are greater than zero; otherwise
     * nothing is called.
     */
    private static boolean checkSizes(View view, int w, int h, ViewMeasuredListener listener) {
        if (w > 0 && h > 0) {
            listener.onViewMeasured(view, w, h);
            return true;
        }
        return false;
    }

    /**
     * Reports the view's size to the listener, immediately if it can be read now, otherwise after
     * layout through measureViewPost. A null view does nothing.
     */
    public static void measureView(final View view, @NonNull final ViewMeasuredListener listener) {
        Assert.assertNotNull(listener);
        if (view != null) {
            if (!checkViewSizesSync(view, listener)) {
                measureViewPost(view, listener);
            }
        }
    }

    /**
     * Forces a relayout and registers up to two callbacks, a global layout listener and a posted
     * runnable, that share one Observer counter. The listener is called at most once with positive
     * sizes, or with whatever sizes exist once every registered callback has run without success.
     */
    public static void measureViewPost(final View view, final ViewMeasuredListener listener) {
        if (view != null && listener != null) {
            final int oldWidth = view.getWidth();
            final int oldHeight = view.getHeight();

            view.invalidate();
            view.requestLayout();

            class Observer {
                /**
                 * Number of pending callbacks; set to -1 after a successful report so later
                 * callbacks do nothing.
                 */
                private volatile int counts;

                void check() {
                    // While counts is positive, each callback retries the size check. A failed
                    // check decrements the counter, and the last failing callback reports the
                    // current, possibly zero, sizes. Example: two callbacks, counts 2; the posted
                    // runnable fails and leaves 1; the layout callback succeeds, reports the sizes
                    // and sets -1. A later call then drops counts to -2, which is not 0, so
                    // nothing fires twice.
                    if (counts <= 0 || !checkViewSizesSync(view, listener)) {
                        if (--counts == 0) {
                            listener.onViewMeasured(view, view.getWidth(), view.getHeight());
                        }
                    } else {
                        counts = -1;
                    }
                }
            }
            final Observer observer = new Observer();

            final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // Counted only when the layout listener is actually added, so the fallback report
                // waits for exactly the callbacks that were registered.
                ++observer.counts;
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                        // Only reacts once width or height differs from its value before the
                        // relayout, or once the observer is dead. A relayout that keeps both
                        // dimensions keeps the listener attached.
                        if (!viewTreeObserver.isAlive() || (view.getWidth() != oldWidth || view.getHeight() != oldHeight)) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                            observer.check();
                        }
                    }
                });
            }

            ++observer.counts;
            view.post(new Runnable() {
                @Override
                public void run() {
                    observer.check();
                }
            });
        }
    }

    /**
     * Waits for the view's next layout change, then starts an expanding circular reveal from the
     * given center; requestLayout triggers that layout. The layout listener removes itself, so the
     * reveal runs once.
     */
    public static void circleAnimate(final View view, final int centerX, final int centerY, final long animationTime) {
        if (view != null) {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @TargetApi(21)
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    view.removeOnLayoutChangeListener(this);
                    ViewUtils.circleAnimateImmediately(view, centerX, centerY, animationTime, true, null);
                }
            });
            view.requestLayout();
        }
    }

    /**
     * Starts an expanding circular reveal right away without a listener.
     */
    @TargetApi(21)
    public static void circleAnimateImmediately(final View v, int centerX, int centerY, long animationTime){
        ViewUtils.circleAnimateImmediately(v, centerX, centerY, animationTime, true, null);
    }

    @TargetApi(21)
    public static void circleAnimateImmediately(final View v,
                                                final int centerX,
                                                final int centerY,
                                                final long animationTime,
                                                final boolean isExpand,
                                                final Animator.AnimatorListener listener) {
        // When no animator can be made (null view, API below 21 or view not attached), the
        // listener still receives onAnimationEnd with a null animator so callers can finish their
        // work.
        final Animator anim = createCircleAnimator(v, centerX, centerY, animationTime, isExpand);
        if (anim != null) {
            if (listener != null) {
                anim.addListener(listener);
            }

            anim.start();
        } else {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Builds, without starting, a circular reveal whose radius runs from 0 to maxLength when
     * expanding, or from maxLength to 0 when collapsing. Returns null for a null view, API below
     * 21 or a view not attached to a window.
     */
    @TargetApi(21)
    public static @Nullable
    Animator createCircleAnimator(final View v,
                                  final int centerX,
                                  final int centerY,
                                  final long animationTime,
                                  final boolean isExpand) {
        Animator anim = null;
        if (v != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && v.isAttachedToWindow()) {
            final Rect rect = new Rect();
            // The radius is based on the size of the view's visible part on screen, not on its
            // full size.
            v.getGlobalVisibleRect(rect);

            final int rectWidth  = rect.width();
            final int rectHeight = rect.height();

            // Larger side plus the larger distance from the center to the right or bottom edge.
            // Example: a 400x300 rect with center (100, 50) gives 400 + max(300, 250) = 700.
            final float maxLength = Math.max(rectWidth, rectHeight) + Math.max(rectWidth - centerX, rectHeight - centerY);
            anim = ViewAnimationUtils.createCircularReveal(
                    v,
                    centerX,
                    centerY,
                    isExpand ? 0 : maxLength,
                    isExpand ? maxLength : 0);
            anim.setDuration(animationTime);
        }
        return anim;
    }

    /**
     * The key includes the view id, so each scroll view needs its own id for its entries not to
     * overwrite another's.
     */
    private static String getScrollPositionXKey(View view) {
        return KEY_SCROLL_POSITION_X_ + view.getId();
    }

    private static String getScrollPositionYKey(View view) {
        return KEY_SCROLL_POSITION_Y_ + view.getId();
    }

    /**
     * Stores the current horizontal and vertical scroll offsets under id-based keys; null
     * arguments are ignored.
     */
    public static void saveScrollPosition(@Nullable NestedScrollView view, @Nullable Bundle bundle) {
        if (view != null && bundle != null) {
            bundle.putInt(getScrollPositionXKey(view), view.getScrollX());
            bundle.putInt(getScrollPositionYKey(view), view.getScrollY());
        }
    }

    public static void restoreScrollPosition(@Nullable NestedScrollView view, @Nullable Bundle bundle) {
        if (view != null && bundle != null) {
            final String keyX = getScrollPositionXKey(view);
            final String keyY = getScrollPositionYKey(view);
            // Missing keys read as 0, so a view with no saved state, or one saved at the origin,
            // is not scrolled.
            final int x = bundle.getInt(keyX);
            final int y = bundle.getInt(keyY);
            if (x > 0 || y > 0){
                // Posted so the scroll runs on a later main-loop pass, after the current one
                // returns.
                view.post(() -> view.smoothScrollTo(x, y));
            }
        }
    }

    /**
     * Removes every entry whose key starts with the shared scroll prefix, covering both the X/Y
     * offsets and the RecyclerView states.
     */
    public static void resetScrollPositions(@Nullable Bundle bundle){
        if (bundle != null) {
            // Keys are iterated over a copy and removed only after the loop, so the bundle is not
            // changed while its key set is being walked.
            final Iterable<String> allKeys = new ArrayList<>(bundle.keySet());
            Collection<String> itemsToRemove = new ArrayList<>();
            for (String key : allKeys) {
                if (key != null && key.startsWith(KEY_SCROLL_POSITION_)) {
                    itemsToRemove.add(key);
                }
            }
            for (String key : itemsToRemove) {
                bundle.remove(key);
            }
        }
    }

    /**
     * Stores the layout manager's own saved state under the view's tag key; nothing is stored
     * without a layout manager.
     */
    public static void saveScrollPosition(@Nullable RecyclerView recyclerView, @Nullable Bundle bundle) {
        final String keyTag = getTag(recyclerView);
        if (recyclerView != null && bundle != null && keyTag != null) {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                final Parcelable state = layoutManager.onSaveInstanceState();
                bundle.putParcelable(keyTag, state);
            }
        }
    }

    public static void restoreScrollPosition(@Nullable RecyclerView recyclerView, @Nullable Bundle bundle) {
        final String keyTag = getTag(recyclerView);
        if (recyclerView != null && bundle != null && keyTag != null) {
            // Null when nothing was saved under this key; the value is passed to the layout
            // manager as it is.
            final Parcelable state = bundle.getParcelable(keyTag);
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (bundle != null && layoutManager != null) {
                layoutManager.onRestoreInstanceState(state);
            }
        }
    }

    /**
     * Null only for a null RecyclerView; otherwise the prefix plus the view id.
     */
    private static @Nullable String getTag(RecyclerView recyclerView) {
        return recyclerView == null ? null : KEY_SCROLL_POSITION_RECYCLERVIEW_ + recyclerView.getId();
    }

    /**
     * Converts dp to pixels and truncates toward zero. Example: density 2.75 and 10 dp give 27.5,
     * stored as 27.
     */
    public static int pxFromDp(Resources resources, float dp) {
        return (int) (resources.getDisplayMetrics().density * dp);
    }
    /**
     * Snaps the scroll view back to its current offsets on every scroll change until delayMs has
     * passed, then clears the scroll listener. Clearing sets it to null, which also removes any
     * listener installed elsewhere in the meantime. The Handler binds to the calling thread's
     * Looper, so this must run on a thread that has one.
     */
    public static void lockScrollViewPositionForDelay(final NestedScrollView scrollView, long delayMs) {
        final int x = scrollView.getScrollX();
        final int y = scrollView.getScrollY();
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                v.scrollTo(x, y);
            }
        });
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
                    }
                }, delayMs);

    }

    /**
     * Sets the typeface on every TextView that is a direct child of each tab view. It assumes the
     * TabLayout's first child holds the tabs and that each tab is a ViewGroup.
     */
    public static void setTabLayoutTitlesTypeface(TabLayout tabLayout, Typeface typeface) {
        if (typeface != null && tabLayout != null && tabLayout.getChildCount() > 0) {
            final ViewGroup child = (ViewGroup) tabLayout.getChildAt(0);
            final int tabsCount = child.getChildCount();

            for (int j = 0; j < tabsCount; j++) {
                final ViewGroup tabViewChild = (ViewGroup) child.getChildAt(j);
                final int tabChildsCount = tabViewChild.getChildCount();

                for (int i = 0; i < tabChildsCount; i++) {
                    final View tabViewChildChild = tabViewChild.getChildAt(i);
                    if (tabViewChildChild instanceof TextView) {
                        ((TextView) tabViewChildChild).setTypeface(typeface);
                    }
                }
            }
        }
    }

    /**
     * The icon count is not used; the text is set as given.
     */
    public static void applyToolbarTitle(Toolbar toolbar, CharSequence text, int toolbarIconsCount) {

        toolbar.setTitle(text);
    }

    /**
     * Shortens a title to a character budget reduced by three per menu icon and adds an ellipsis.
     * Texts shorter than 5 characters are returned unchanged. Example: length 20, maxSymbCount 18
     * and 2 icons give a budget of 12, so the first 12 characters plus the ellipsis are returned.
     * A text whose length equals the budget is also cut and ellipsized, and a budget of 0 or less
     * leaves only the ellipsis.
     */
    public static CharSequence trimToolbarTitle(int subtractMenuIconCount, String text, int maxSymbCount) {
        final CharSequence result;
        if (TextUtils.isEmpty(text) || text.length() < 5) {
            result = text;
        } else {
            maxSymbCount -= subtractMenuIconCount * 3;
            if (text.length() >= maxSymbCount) {
                if (maxSymbCount > 0) {
                    result = text.substring(0, maxSymbCount) + "\u2026";
                } else {
                    result = "\u2026";
                }
            } else {
                result = text;
            }
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    public static boolean isLaidOut(final View view) {
        // On KitKat and later the framework flag is used; before that, a positive width and height
        // count as laid out.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                view.isLaidOut() : view.getWidth() > 0 && view.getHeight() > 0;
    }

    /**
     * Runs the runnable now if the view is already laid out, otherwise once after the next global
     * layout.
     */
    public static void onLaidOut(final View view, final Runnable runnable) {
        if (isLaidOut(view)) {
            runnable.run();
        } else {
            final ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final ViewTreeObserver trueObserver;
                    // The observer captured at registration may have died since; in that case the
                    // listener is removed through the view's current observer. Removal happens
                    // before running so the runnable fires only once.
                    if (observer.isAlive()) {
                        trueObserver = observer;
                    } else {
                        trueObserver = view.getViewTreeObserver();
                    }
                    trueObserver.removeOnGlobalLayoutListener(this);
                    runnable.run();
                }
            });
        }
    }

    /**
     * Converts a dp value to pixels using the display metrics and truncates. Example: density 3
     * and 5 dp give 15.
     */
    public static int dp(final Context context, final int val) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, val,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Same as dp but for scaled pixels, which also follow the user's font scale setting.
     */
    public static int sp(final Context context, final int val) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, val, context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Looks up a theme attribute by name in the app package and returns its raw data field.
     * Returns -1 when there is no theme or no attribute with that name exists.
     */
    public static int themeIntAttr(Context context, String attrName) {
        int res = -1;
        final Resources.Theme theme = context.getTheme();
        if (theme != null) {
            final TypedValue value = new TypedValue();
            final int attr = context.getResources().getIdentifier(attrName, "attr", context.getPackageName());
            if (attr != 0) {
                theme.resolveAttribute(attr, value, true);
                res = value.data;
            }
        }
        return res;
    }

    /**
     * Scales the color's existing alpha byte by alpha, clamped to 0..1, and keeps the RGB bits.
     * Example: 0x80FF0000 with 0.5 gives 128 * 0.5 = 64, so the result is 0x40FF0000. The alpha is
     * multiplied, not replaced, so an opaque color at 0.5 becomes 0x7F after truncation.
     */
    public static int setAlpha(int color, float alpha) {
        if (alpha > 1) alpha = 1;
        else if (alpha <= 0) alpha = 0.0f;
        return (int) ((color >>> 24) * alpha) << 24 | (0xFFFFFF & color);
    }

    public static int getColor(Context context, int id) {
        // Uses the theme-aware Context.getColor on API 23 and later, and the Resources call before
        // that.
        return Build.VERSION.SDK_INT >= 23 ? context.getColor(id) : context.getResources().getColor(id);
    }

    /**
     * Slides the view vertically from startPosition to endPosition with linear timing. The view is
     * made visible when the animation starts and gets endVisibleState when it ends.
     */
    public static void translateViewWithAnimation(final View translateView, int startPosition, int endPosition, final int endVisibleState, int durationAnimation) {
        final TranslateAnimation animate = new TranslateAnimation(0, 0, startPosition, endPosition);
        animate.setDuration(durationAnimation);
        // Keeps the view drawn at the end offset after the animation instead of jumping back; this
        // moves only the drawing, not the layout position.
        animate.setFillAfter(true);
        animate.setInterpolator(new LinearInterpolator());
        animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    translateView.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    translateView.setVisibility(endVisibleState);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        translateView.startAnimation(animate);
    }

    /**
     * Animates the layout height from the current height to targetHeight with deceleration, making
     * the view visible first. The animator is returned so callers can cancel it; the optional
     * listener gets its lifecycle events. The view must have layout params.
     */
    public static Animator expand(final View v, long animationDuration, final int targetHeight, Animator.AnimatorListener animatorListener) {
        int prevHeight = v.getHeight();

        v.setVisibility(View.VISIBLE);

        final ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(animation -> {
                    v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    v.requestLayout();
                });

        if (animatorListener != null) {
            valueAnimator.addListener(animatorListener);
        }
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(animationDuration);
        valueAnimator.start();
        return valueAnimator;
    }

    /**
     * Animates the layout height from the current height to targetHeight and switches the view to
     * INVISIBLE on the frame whose value equals targetHeight. The view is not made visible first.
     * The animator is returned for cancelling.
     */
    public static Animator collapse(final View v, long animationDuration, final int targetHeight) {
        final int prevHeight = v.getHeight();
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> {
                    v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    v.requestLayout();
                    if ((Integer) animation.getAnimatedValue() == targetHeight) {
                        v.setVisibility(View.INVISIBLE);
                    }
                });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(animationDuration);
        valueAnimator.start();
        return valueAnimator;
    }

    /**
     * Makes the whole current text of the TextView one link using the given span and enables link
     * taps. With a null span the text is still reset as a SpannableStringBuilder copy, without any
     * link.
     */
    public static void setTextViewLinkClickable(@NonNull TextView textView, @Nullable ClickableSpan clickableSpan) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        if (clickableSpan != null) {
            builder.setSpan(clickableSpan, 0, builder.length(), 0);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(builder);
    }
}
