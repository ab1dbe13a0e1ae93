package ru.valvonex.player.error;

import java.util.HashMap;
import java.util.Map;

import ru.valvonex.utils.Assert;

/**
 * A playback error: its type names what went wrong, and Id carries the code the source reported
 * (HTTP status, MediaPlayer "what", DRM error code), or 0 when there is none.
 */
public class PlayerError extends Exception {

    public static class ErrorType {
        public final String Text;

        protected ErrorType(final String text) {
            Text = text;
        }

        @Override
        public String toString() {
            return Text;
        }
    }

    private static final Map<String, ErrorType> ERROR_TYPES = new HashMap<>();

    /**
     * Registers a type under its text and hands the same object back. Two types with one text
     * could not be told apart in statistics, so a repeated text fails the assertion.
     */
    protected static <T extends ErrorType> T registerErrorType(final T errorType) {
        synchronized (ERROR_TYPES) {
            Assert.assertFalse("error type registered twice: " + errorType.Text, ERROR_TYPES.containsKey(errorType.Text));
            ERROR_TYPES.put(errorType.Text, errorType);
        }
        return errorType;
    }

    public static final ErrorType TYPE_UNKNOWN = registerErrorType(new ErrorType("ERROR_UNKNOWN"));
    public static final ErrorType TYPE_UNSUPPORTED_CONTENT = registerErrorType(new ErrorType("ERROR_UNSUPPORTED_CONTENT"));
    public static final ErrorType TYPE_REDIRECT = registerErrorType(new ErrorType("ERROR_REDIRECT"));
    public static final ErrorType TYPE_HTTP_RESPONSE = registerErrorType(new ErrorType("ERROR_HTTP_RESPONSE"));
    public static final ErrorType TYPE_TIMEOUT = registerErrorType(new ErrorType("ERROR_TIMEOUT"));

    public static final PlayerError TIMEOUT = new PlayerError(TYPE_TIMEOUT);

    public final ErrorType Type;
    public final int Id;

    public PlayerError(final ErrorType errorType) {
        this(errorType, 0);
    }

    protected PlayerError(final ErrorType errorType, final int id) {
        Assert.assertNotNull(errorType);
        Type = errorType;
        Id = id;
    }

    /**
     * A 3xx answer means the address moved; any other failed status is a plain HTTP error. The
     * status itself becomes the Id.
     */
    public static PlayerError getHttpResponsePlayerError(final int responseCode) {
        return new PlayerError(responseCode >= 300 && responseCode < 400 ? TYPE_REDIRECT : TYPE_HTTP_RESPONSE, responseCode);
    }

    protected void toString(final StringBuilder sb) {
        sb.append("type = ").append(Type.Text).append(", id = ").append(Id);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        toString(sb);
        return sb.append('}').toString();
    }

    @Override
    public String getMessage() {
        return toString();
    }

    /**
     * Log files to attach to an error report; a plain player error has none.
     */
    public String[] getLogFiles() {
        return new String[0];
    }
}
