/*
 * Delivers a fetched bitmap into one ImageView, optionally shrinking it to a target width first.
 * Each instance stamps the view with a fresh Integer tag. When the result arrives on any thread,
 * it is applied on the main thread only if the view still carries that same tag, so a view reused
 * for a newer request ignores older results. The target size comes from setSizes or from the view
 * itself, and it also forms the cache key suffix.
 */
package ru.valvonex.tools.imagefetcher;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicInteger;

import ru.valvonex.tools.R;
import ru.valvonex.utils.Assert;

public class ApplyImageToViewCallback extends ImageProcessorCallback {

    private static final AtomicInteger TAGS_COUNTER = new AtomicInteger();
    private static final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());

    private static final int ANIMATION_START_THRESHOLD_MILLIS = 30;

    /**
     * Boxed once and stored as the view's tag, so applyBitmap can compare the two by identity with
     * ==.
     */
    private final Integer mTag;
    private int mDefaultDrawableResId;

    private ImageView mImageView;
    private int mWidth;
    private int mHeight;

    private String mCacheKey;
    private final long mRequestTimeMillis;

    private boolean mAnimationEnabled = true;

    public ApplyImageToViewCallback(ImageView imageView) {
        mImageView = imageView;
        mTag = TAGS_COUNTER.incrementAndGet();
        imageView.setTag(mTag);
        mRequestTimeMillis = System.currentTimeMillis();
    }

    public void setDefaultDrawableResId(int defaultDrawableResId) {
        mDefaultDrawableResId = defaultDrawableResId;
    }

    public void setSizes(int width, int height) {
        initSizes(width, height);
    }

    private void initSizes(int width, int height) {
        if (width > 0 && height > 0) {
            mWidth = width;
            mHeight = height;
            // Suffix such as "200x100" that separates processed copies of the same URL in the
            // cache; it is left unset unless both sizes are positive.
            mCacheKey = width + "x" + height;
        }
    }

    @Override
    public String provideCacheKey() {
        // Without explicit sizes, falls back to the view's current width and height; if either is
        // 0 or the measuring throws, the key stays null.
        if (mCacheKey == null) {
            final ImageView imageView = mImageView;
            if (imageView != null) {
                try {
                    imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    final int width = imageView.getWidth();
                    final int height = imageView.getHeight();
                    initSizes(width, height);
                } catch (Exception ex) {
                }
            }
        }
        return mCacheKey;
    }

    @Override
    protected boolean isBitmapReady(@NonNull Bitmap bitmap) {
        // False only when both target sizes are positive and the bitmap exceeds both, e.g. a
        // 200x100 target with a 400x300 bitmap; a 150x300 bitmap counts as ready.
        return mWidth <= 0 || mWidth >= bitmap.getWidth() || mHeight <= 0 || mHeight >= bitmap.getHeight();
    }

    @NonNull
    @Override
    protected Bitmap processImage(@NonNull Bitmap src) {
        final Bitmap bitmap;
        if (src == null) {
            bitmap = null;
        } else {
            // Output height keeps the source aspect and is derived from mWidth alone: 400x300
            // scaled to width 200 gives 150, whatever mHeight is.
            final int height = (int) (mWidth * ((float) src.getHeight() / src.getWidth()));
            Assert.assertTrue(mWidth < src.getWidth() || mHeight < src.getHeight());
            bitmap = Bitmap.createScaledBitmap(src, mWidth, height, true);
        }
        return bitmap;
    }

    @Override
    public void onTaskFinished(final Bitmap bitmap, final String url, final boolean fromMemCache) {
        final ImageView imageView = mImageView;
        // Cleared before applying, so a second finish call finds null and does nothing.
        mImageView = null;
        if (imageView != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                applyBitmap(imageView, bitmap, fromMemCache);
            } else {
                MAIN_THREAD_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        applyBitmap(imageView, bitmap, fromMemCache);
                    }
                });
            }
        }
    }

    private void applyBitmap(ImageView imageView, Bitmap bitmap, boolean fromMemCache) {
        if (imageView.getTag() == mTag) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                // Fades in only images that were not in the memory cache and arrived more than 30
                // ms after construction.
                if (mAnimationEnabled && !fromMemCache && (System.currentTimeMillis() - mRequestTimeMillis) > ANIMATION_START_THRESHOLD_MILLIS) {
                    imageView.setAlpha(0f);
                    imageView.animate().alpha(1f);
                }
                // Keeps the applied drawable under a separate tag key, leaving the request tag in
                // place.
                imageView.setTag(R.integer.fetcher_id, imageView.getDrawable());
            } else if (mDefaultDrawableResId != 0) {
                imageView.setImageResource(mDefaultDrawableResId);
            }
            onImageApplied();
        }
    }

    protected void onImageApplied() {

    }

    public void setAnimationEnabled(boolean enabled) {
        mAnimationEnabled = enabled;
    }
}
