/*
 * Specializes the generic retry loop for API requests whose failures are MapiError codes. A socket
 * timeout thrown by an attempt becomes SERVER_RESPONSE_ERROR and the loop goes on. Any other
 * exception gets no details, so Retrier records it as ERROR_UNKNOWN with the exception message.
 * Subclasses still supply doTrying and can report server errors through the container's onError.
 */
package ru.valvonex.tools.retrier;

import java.net.SocketTimeoutException;

public abstract class RequestRetrier<RequestResult> extends Retrier<RequestResult, RequestRetrier.MapiError, RequestRetrier.MapiErrorContainer> {

    public RequestRetrier() {
        super();
    }

    public RequestRetrier(int countAttempts) {
        super(countAttempts);
    }

    public RequestRetrier(final int countAttempts, final long periodBetweenFirstAndSecondAttempt, final long periodBetweenSecondAndMoreAttempts) {
        super(countAttempts, periodBetweenFirstAndSecondAttempt, periodBetweenSecondAndMoreAttempts);
    }

    @Override
    protected MapiErrorContainer createErrorContainer() {
        return new MapiErrorContainer();
    }

    @Override
    protected RetrierErrorDetails getErrorDetails(final Exception exc) {
        // Known error with BreakIsNeeded false: the code is recorded but the remaining attempts
        // still run, so a timeout on attempt 1 of 2 leads to attempt 2.
        return (exc instanceof SocketTimeoutException)
                ? new RetrierErrorDetails<>(true, MapiError.SERVER_RESPONSE_ERROR, false)
                : null;
    }

    /**
     * Holds the code and message of the latest failure. Retrier resets it before each attempt, so
     * after the loop it describes only the final attempt.
     */
    public static class MapiErrorContainer extends BaseErrorContainer<MapiError> implements ErrorListener {

        public MapiErrorContainer() {
            super();
        }

        public MapiErrorContainer(String message) {
            super(message);
        }

        @Override
        public MapiError noErrorCode() {
            return MapiError.NO_ERROR;
        }

        @Override
        public MapiError unknownErrorCode() {
            return MapiError.ERROR_UNKNOWN;
        }

        @Override
        public void onError(final RequestRetrier.MapiError error, String errorMessage) {
            mError   = error;
            mMessage = errorMessage;
        }
    }

    public interface ErrorListener {
        void onError(MapiError error, String errorMessage);
    }

    /**
     * NO_ERROR uses the no-argument constructor, so its ErrorCode is NO_ERROR_CODE (-1), distinct
     * from the -2 and -3 of the unknown and response errors.
     */
    public enum MapiError {
        NO_ERROR,
        SERVER_RESPONSE_ERROR(-3),
        ERROR_UNKNOWN(-2),
        AUTH_UNHANDLED_ERROR(100),
        USER_NOT_FOUND(107),
        EMAIL_UNCONFIRMED(109),
        ERROR_CODE_EMAIL_EXIST(110),
        INCORRECT_LOGIN_OR_PASSWORD(112),
        VERIMATRIX_AUTH_FAILED(113),
        SOCIAL_AUTH_FAILED(114),
        SESSION_ERROR(118),
        SMS_RATE_LIMIT_EXCEEDED(122),
        ALREADY_IN_QUEUE(308),
        ALREADY_REMOVED_FROM_QUEUE(309),
        APP_UNAVAILABLE_FOR_THIS_REGION(333),
        ARG_IS_INVALID(400),
        PROFIT_ERROR_1200(1200),
        PROFIT_PAGE_NOT_FOUND(1204),
        OBJECT_FOR_ID_NOT_FOUND(1220),
        PROFIT_ERROR_1208(1208),
        OPERATION_REQUIRES_BANK_CARD(1221),
        UNABLE_TO_ACTIVATE_CERTIFICATE(1222),
        GET_STATEMENT_ALREADY_IN_QUEUE(1230),
        PROFIT_ERROR_1300(1300),
        TRY_LATER(1405),
        ETERNAL_ERROR(1410),
        CERTIFICATE_IS_ALREADY_USED(1411),
        CERTIFICATE_IS_EXPIRED(1412),
        DISCOUNT_SEPARATE_FROM_PURCHASE(1413),
        USER_ALREADY_OWNS(1414),
        CERTIFICATE_CANNOT_BE_ACTIVATED(1415),
        USER_ALREADY_OWNS_DISCOUNT(1416),
        DISCOUNT_NOT_STATED_YET(1417),
        ALREADY_DENIED(1418),
        NOT_ALLOWED_ERROR(4500),
        NOT_AVAILABLE_IN_REGION_ERROR(4501);

        public static final int NO_ERROR_CODE = -1;
        public final int ErrorCode;

        MapiError(final int errorCode) {
            ErrorCode = errorCode;
        }

        MapiError() {
            this(NO_ERROR_CODE);
        }
    }
}
