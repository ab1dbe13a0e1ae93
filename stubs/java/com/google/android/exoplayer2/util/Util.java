/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.util.Util): the called helpers. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

/**
 * Types other than video and audio all get two segments here, while the ExoPlayer helper gives the
 * muxed default type a much larger buffer and throws for unknown types.
 */
public final class Util {

    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.4";
    }

    /** The kind of stream by the Uri's file name: .mpd DASH, .m3u8 HLS, .ism SmoothStreaming. */
    public static int inferContentType(Uri uri) {
        final String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        if (path.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (path.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (path.endsWith(".ism") || path.endsWith(".isml") || path.contains(".ism/")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }

    /** Bytes a renderer of trackType is given to buffer. */
    public static int getDefaultBufferSize(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return 200 * C.DEFAULT_BUFFER_SEGMENT_SIZE;
            case C.TRACK_TYPE_AUDIO:
                return 50 * C.DEFAULT_BUFFER_SEGMENT_SIZE;
            default:
                return 2 * C.DEFAULT_BUFFER_SEGMENT_SIZE;
        }
    }
}
