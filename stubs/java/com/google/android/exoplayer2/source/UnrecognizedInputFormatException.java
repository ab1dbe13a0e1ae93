/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.source.UnrecognizedInputFormatException): a type only; the media is not parsed. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

public class UnrecognizedInputFormatException extends IOException {
    public UnrecognizedInputFormatException(String message, Uri uri) {
        super(message + " (" + uri + ")");
    }
}
