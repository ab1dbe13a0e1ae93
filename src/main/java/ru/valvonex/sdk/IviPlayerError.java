/*
 * Carries an error reported to SDK users as an immutable triple of category, numeric code and
 * message, plus shared constants for recurring cases. The category enum tells apart the sources
 * MAPI, JSON_RPC, CONTENT and PLAYER, along with COMMON, UNKNOWN and NONE.
 */
package ru.valvonex.sdk;

public final class IviPlayerError {
    public enum ErrorType {
        NONE,
        UNKNOWN,
        COMMON,
        MAPI,
        JSON_RPC,
        CONTENT,
        PLAYER
    }

    public final ErrorType Type;
    public final int Code;
    public final String Message;

    public IviPlayerError(final ErrorType errorType) {
        // Short form that sets code 0 and uses the category's name as the message. For example,
        // ErrorType.MAPI gives Code 0 and Message "MAPI".
        this(errorType, 0, errorType.name());
    }

    public IviPlayerError(final ErrorType errorType, final int code, final String message) {
        Type = errorType;
        Code = code;
        Message = message;
    }

    /**
     * These are shared instances. Every field is final, so reusing one object across many reports
     * cannot change it.
     */
    public static final IviPlayerError UNKNOWN_ERROR = new IviPlayerError(ErrorType.UNKNOWN);
    public static final IviPlayerError INVALID_LOCATION = new IviPlayerError(ErrorType.COMMON, 0, "Invalid location!");
    public static final IviPlayerError TRAILERS_FOR_CONTENT_IS_UNAVAILABLE = new IviPlayerError(ErrorType.CONTENT, 0, "Trailers for content is unavailable!");
    public static final IviPlayerError CONTENT_FOR_CAST_IS_UNAVAILABLE = new IviPlayerError(ErrorType.CONTENT, 0, "Content for cast is unavailable!");
    public static final IviPlayerError CONTENT_FOR_CAST_CHECKING_FAILED = new IviPlayerError(ErrorType.CONTENT, 0, "Content for cast checking failed!");
    public static final IviPlayerError VIDEO_RELOADING_FAILED = new IviPlayerError(ErrorType.CONTENT, 0, "Video reloading failed!");
    public static final IviPlayerError PURCHASE_NEEDED = new IviPlayerError(ErrorType.CONTENT, 0, "Content must be purchased!");
}
