/*
 * Immutable answer of getErrorDetails: whether an exception maps to a known code, which code, and
 * whether retrying should stop.
 */
package ru.valvonex.tools.retrier;

public class RetrierErrorDetails<ErrorCode> {

    public final boolean IsKnownError;
    public final ErrorCode ErrorCode;
    public final boolean BreakIsNeeded;

    public RetrierErrorDetails(final boolean isKnownError, final ErrorCode errorCode, final boolean isBreakNeed) {
        IsKnownError  = isKnownError;
        ErrorCode     = errorCode;
        BreakIsNeeded = isBreakNeed;
    }
}
