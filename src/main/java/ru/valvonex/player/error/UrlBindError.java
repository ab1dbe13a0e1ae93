package ru.valvonex.player.error;

/**
 * An error in binding the content address; its types are told apart by class, so playback is not
 * retried for them.
 */
public class UrlBindError extends PlayerError {

    public static class UrlBindErrorType extends ErrorType {
        protected UrlBindErrorType(final String text) {
            super(text);
        }
    }

    public UrlBindError(final UrlBindErrorType errorType) {
        super(errorType);
    }
}
