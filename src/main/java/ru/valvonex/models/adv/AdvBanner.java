/*
 * Holds a banner bitmap in a volatile field, so a bitmap set on one thread is seen by others;
 * hasValidBanner accepts it only when it is present, not recycled, and has positive width and
 * height.
 */
package ru.valvonex.models.adv;

import android.graphics.Bitmap;

public final class AdvBanner {
    public static final String BANNERS_CACHE_DIR = "banners";
    public static final int BANNER_QUALITY = 100;

    private volatile Bitmap mBanner = null;

    public boolean hasValidBanner() {
        //noinspection SimplifiableIfStatement
        if (mBanner == null || mBanner.isRecycled()) {
            return false;
        }
        return 0 < mBanner.getWidth() && 0 < mBanner.getHeight();
    }

    public Bitmap getBanner() {
        return mBanner;
    }

    public void setBanner(Bitmap banner) {
        mBanner = banner;
    }
}
