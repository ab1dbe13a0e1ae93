/*
 * Lets a task be retried without error codes: doTrying takes no container, getErrorDetails returns
 * null so each exception is recorded as an unknown error with its message, and subclasses only
 * return a result, where null means another attempt.
 */
package ru.valvonex.tools.retrier;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class SimpleRetrier<Result> extends Retrier<Result, Object, SimpleRetrier.StubErrorContainer> {

    public SimpleRetrier() {
        super();
    }

    public SimpleRetrier(int countAttempts) {
        super(countAttempts);
    }

    public SimpleRetrier(int countAttempts, final long periodBetweenFirstAndSecondAttempt, final long periodBetweenSecondAndMoreAttempts) {
        super(countAttempts, periodBetweenFirstAndSecondAttempt, periodBetweenSecondAndMoreAttempts);
    }

    @Override
    protected StubErrorContainer createErrorContainer() {
        return new StubErrorContainer();
    }

    @Override
    protected RetrierErrorDetails getErrorDetails(final Exception exc) {
        return null;
    }

    @Override
    @Nullable
    protected Result doTrying(@NonNull final StubErrorContainer errorContainer) throws Exception {
        return doTrying();
    }

    @Nullable
    protected abstract Result doTrying() throws Exception;

    public static class StubErrorContainer extends BaseErrorContainer<Object> {

        public StubErrorContainer() {
            super();
        }

        public StubErrorContainer(String message) {
            super(message);
        }

        @NonNull
        @Override
        public Object noErrorCode() {
            // The container itself serves as both the no-error and the unknown code, so hasError
            // stays false for everything Retrier sets here; only getMessage can carry the last
            // exception's text.
            return StubErrorContainer.this;
        }

        @NonNull
        @Override
        public Object unknownErrorCode() {
            return StubErrorContainer.this;
        }
    }

}
