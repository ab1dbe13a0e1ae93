// Stand-in for Google Play services (common.images): an image address with its size, which the
// Cast stand-ins take and do not keep.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {

    public WebImage(Uri url) {
    }

    public WebImage(Uri url, int width, int height) {
    }
}
