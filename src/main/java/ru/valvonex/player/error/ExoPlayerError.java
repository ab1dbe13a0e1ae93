/*
 * Player errors whose type must be an ExoPlayerErrorType, so a type meant for another error class
 * cannot be passed here. The six constants below are registered through registerErrorType as they
 * are created.
 */
package ru.valvonex.player.error;

public class ExoPlayerError extends PlayerError {

    @SuppressWarnings("WeakerAccess")
    public static class ExoPlayerErrorType extends ErrorType {
        /**
         * Protected, so new types come only from subclasses or this package.
         */
        protected ExoPlayerErrorType(final String type) {
            super(type);
        }
    }

    public ExoPlayerError(final ExoPlayerErrorType errorType) {
        super(errorType);
    }

    public static final ExoPlayerErrorType TYPE_UNSUPPORTED_CONTENT_FORMAT = registerErrorType(new ExoPlayerErrorType("ANDROID_UNSUPPORTED_CONTENT_FORMAT_ERROR"));
    public static final ExoPlayerErrorType TYPE_VIDEO_STREAM_NOT_FOUND = registerErrorType(new ExoPlayerErrorType("ANDROID_VIDEO_STREAM_NOT_FOUND_ERROR"));
    public static final ExoPlayerErrorType TYPE_AUDIO_STREAM_NOT_FOUND = registerErrorType(new ExoPlayerErrorType("ANDROID_AUDIO_STREAM_NOT_FOUND_ERROR"));

    public static final ExoPlayerErrorType TYPE_TIMEOUT = registerErrorType(new ExoPlayerErrorType("ANDROID_TIMEOUT_ERROR"));
    public static final ExoPlayerErrorType TYPE_MISSING_SEGMENT = registerErrorType(new ExoPlayerErrorType("ANDROID_MISSING_SEGMENT_ERROR"));
    public static final ExoPlayerErrorType TYPE_BAD_SEGMENT = registerErrorType(new ExoPlayerErrorType("ANDROID_BAD_SEGMENT_ERROR"));
}
