/*
 * Checks conditions and sends each failure to fail, which wraps the message in an AssertionError
 * and passes it to nonFatal. nonFatal hands it to the installed handler or, with none installed,
 * logs it. The handler is one static field shared by all threads.
 */
package ru.valvonex.utils;

import android.util.Log;

/**
 * Soft assertions: a failed check never throws. It is reported as an AssertionError to
 * sNonFatalHandler, or written to the log while no handler is set.
 */
public final class Assert {

    private static final String TAG = "Assert";

    public interface NonFatalHandler {
        void handle(Throwable throwable);
    }

    /**
     * Receives every failed check and every nonFatal report.
     */
    public static volatile NonFatalHandler sNonFatalHandler = null;

    public static void assertTrue(final boolean condition) {
        assertTrue(null, condition);
    }

    public static void assertTrue(final String message, final boolean condition) {
        if (!condition) {
            fail(message);
        }
    }

    public static void assertFalse(final boolean condition) {
        assertFalse(null, condition);
    }

    public static void assertFalse(final String message, final boolean condition) {
        if (condition) {
            fail(message);
        }
    }

    public static void assertNotNull(final Object object) {
        assertNotNull(null, object);
    }

    public static void assertNotNull(final String message, final Object object) {
        if (object == null) {
            fail(message);
        }
    }

    public static void assertNull(final Object object) {
        if (object != null) {
            fail("expected null, was " + object);
        }
    }

    public static void assertEquals(final long expected, final long actual) {
        if (expected != actual) {
            fail("expected " + expected + ", was " + actual);
        }
    }

    public static void assertEquals(final String message, final Object expected, final Object actual) {
        if (expected == null ? actual != null : !expected.equals(actual)) {
            // Values count as equal when both are null or when expected.equals(actual) holds; a
            // null message shows up as "null" in front of the text.
            fail(message + ": expected " + expected + ", was " + actual);
        }
    }

    public static void nonFatal(final String message) {
        // The Exception is made here, so the handler gets a stack trace that leads back to the
        // caller.
        nonFatal(new Exception(message));
    }

    public static void nonFatal(final Throwable throwable) {
        // The handler is read once into a local, so a handler cleared by another thread between
        // the check and the call cannot cause a NullPointerException.
        final NonFatalHandler handler = sNonFatalHandler;
        if (handler != null) {
            handler.handle(throwable);
        } else {
            // String.valueOf turns a null message into the text "null".
            Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        }
    }

    private static void fail(final String message) {
        nonFatal(new AssertionError(message == null ? "assertion failed" : message));
    }
}
