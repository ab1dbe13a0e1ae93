// Stand-in for Google Play services (common.images): an image address with its size.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri mUrl;
    private final int mWidth;
    private final int mHeight;

    public WebImage(Uri url) {
        this(url, 0, 0);
    }

    public WebImage(Uri url, int width, int height) {
        mUrl = url;
        mWidth = width;
        mHeight = height;
    }

    public Uri getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
