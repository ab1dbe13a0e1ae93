/*
 * Keeps one poster bitmap for the current URL and starts an ImageFetcher load when the URL
 * changes. loadPoster and the fetch callback both work under mLock. A result is applied only if
 * the URL it was requested for is still current, so a slow earlier download cannot overwrite a
 * newer poster. The listener may be called from the fetch callback.
 */
package ru.valvonex.tools;

import android.graphics.Bitmap;
import android.text.TextUtils;

import ru.valvonex.tools.imagefetcher.BaseCallback;
import ru.valvonex.tools.imagefetcher.ImageFetcher;

public class PosterHolder {

    private volatile Bitmap mPosterBitmap;
    private volatile String mPosterUrlString;
    private volatile OnPosterChangedListener mPosterChangedListener;
    private final Object mLock = new Object();

    public Bitmap getPosterBitmap() {
        return mPosterBitmap;
    }

    public void setPosterChangedListener(OnPosterChangedListener listener) {
        mPosterChangedListener = listener;
    }

    /**
     * Returns true whenever the URL differs from the stored one. A change to null or empty clears
     * the bitmap without fetching, and a repeated URL returns false and starts nothing.
     */
    public boolean loadPoster(String posterUrlString) {
        boolean posterUrlChanged = false;
        //Делаем копию, чтобы не лочить ради этого ImageFetcher, также избегаем ситуации,
        //когда после loadImage(...) другой поток уже поменял поле mPosterUrlString
        final String bitmapKey;
        synchronized (mLock) {
            if (!TextUtils.equals(posterUrlString, mPosterUrlString)) {
                mPosterBitmap = null;
                mPosterUrlString = posterUrlString;
                posterUrlChanged = true;
            }
            // Captures the URL this call settled on, giving the callback a fixed value to compare
            // with mPosterUrlString.
            bitmapKey = mPosterUrlString;
        }
        if (posterUrlChanged && !TextUtils.isEmpty(posterUrlString)) {
            ImageFetcher.getInstance().loadImage(posterUrlString, new BaseCallback() {
                @Override
                public void onImageLoadingEnded(Bitmap bitmap, String url, boolean fromMemCache) {
                    boolean posterBitmapChanged = false;
                    synchronized (mLock) {
                        if (TextUtils.equals(bitmapKey, mPosterUrlString)) {
                            // Notifies when a bitmap arrives or when none was held before; a null
                            // result that replaces an existing bitmap is stored without notifying.
                            if ((bitmap != null) || (mPosterBitmap == null)) {
                                posterBitmapChanged = true;
                            }
                            mPosterBitmap = bitmap;
                        }
                    }
                    if (posterBitmapChanged) {
                        // Read once into a local so a concurrent setPosterChangedListener cannot
                        // change it between the null check and the call.
                        OnPosterChangedListener listener = mPosterChangedListener;
                        if (listener != null) {
                            listener.onPosterChanged();
                        }
                    }
                }
            });
        }
        return posterUrlChanged;
    }

    public interface OnPosterChangedListener {
        public void onPosterChanged();
    }
}
