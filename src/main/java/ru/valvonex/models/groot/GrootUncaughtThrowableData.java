/*
 * Builds an "app_exception" event whose exception_type is always "crash" and whose exception_code
 * is the throwable's toString text.
 */
package ru.valvonex.models.groot;

public final class GrootUncaughtThrowableData extends BaseGrootTrackData {

    private static final String DEFAULT_EXCEPTION_TYPE = "crash";

    public GrootUncaughtThrowableData(int major, int minor, Throwable throwable) {
        super("app_exception", major, minor);
        putPropsParam("exception_type", DEFAULT_EXCEPTION_TYPE);
        // A null throwable throws NullPointerException here.
        putPropsParam("exception_code", throwable.toString());
    }
}
