/*
 * Turns an android.media.MediaPlayer error into the player's error type. A server-died code gets
 * its own registered type, and every other code falls under the unknown type, while Id keeps the
 * raw code. The text form adds the extra code and, when MediaErrorExtraCodes knows it, its name.
 */
package ru.valvonex.player.error;

import android.media.MediaPlayer;

/**
 * An error reported by android.media.MediaPlayer: Id is its "what" code and Extra its "extra"
 * code.
 */
public class MediaPlayerError extends PlayerError {

    /**
     * Both types are registered when the class loads, so any other class that registers the same
     * text fails the assertion in registerErrorType.
     */
    public static final ErrorType TYPE_MEDIA_ERROR_UNKNOWN = registerErrorType(new ErrorType("MEDIA_ERROR_UNKNOWN"));
    public static final ErrorType TYPE_MEDIA_ERROR_SERVER_DIED = registerErrorType(new ErrorType("MEDIA_ERROR_SERVER_DIED"));

    public static final MediaPlayerError UNKNOWN = new MediaPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

    public final int Extra;

    private MediaPlayerError(final int what, final int extra) {
        // Only MEDIA_ERROR_SERVER_DIED is told apart. For example, what = MEDIA_ERROR_IO still
        // gets TYPE_MEDIA_ERROR_UNKNOWN, with the raw code kept as Id.
        super(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? TYPE_MEDIA_ERROR_SERVER_DIED : TYPE_MEDIA_ERROR_UNKNOWN, what);
        Extra = extra;
    }

    public static MediaPlayerError get(final int what, final int extra) {
        return new MediaPlayerError(what, extra);
    }

    @Override
    protected void toString(final StringBuilder sb) {
        super.toString(sb);
        sb.append(", extra = ").append(Extra);
        // Codec extras are checked first, so they are named MEDIA_CODEC_ERROR without scanning the
        // table of extras.
        if (MediaErrorExtraCodes.isMediaCodecErrorExtra(Extra)) {
            sb.append(" (MEDIA_CODEC_ERROR)");
        } else {
            // Codes repeat between constants, so the first match names the extra.
            for (final MediaErrorExtraCodes.MediaErrorExtras extras : MediaErrorExtraCodes.MediaErrorExtras.values()) {
                if (extras.ExtraCode == Extra) {
                    sb.append(" (").append(extras.ErrorText).append(')');
                    break;
                }
            }
        }
    }
}
