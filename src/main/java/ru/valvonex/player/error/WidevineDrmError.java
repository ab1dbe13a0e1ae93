package ru.valvonex.player.error;

/**
 * A classic Widevine (DrmManagerClient) failure; Id holds the DrmErrorEvent type or the
 * DrmManagerClient result code.
 */
public class WidevineDrmError extends PlayerError implements DrmError {

    public static final ErrorType TYPE_RIGHTS_INSTALL_FAILED = registerErrorType(new ErrorType("ERROR_WIDEVINE_RIGHTS_INSTALL_FAILED"));

    public static final WidevineDrmError TIMEOUT = new WidevineDrmError(TYPE_TIMEOUT, 0);

    public WidevineDrmError(final ErrorType errorType, final int errorCode) {
        super(errorType, errorCode);
    }
}
