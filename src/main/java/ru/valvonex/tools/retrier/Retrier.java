/*
 * Runs an abstract attempt, doTrying, up to a set number of times with optional pauses, and
 * reports the outcome to listeners. start works on the calling thread. startInThread and
 * startAsync wrap it in a daemon thread or an AsyncTask on a shared cached pool, and a shared flag
 * lets only one such wrapped run go at a time. Every attempt reuses one error container, so
 * afterwards it holds the last attempt's error, while mResult holds the last value returned.
 * stopTrying and continueTrying steer the loop from other threads through volatile flags.
 */
package ru.valvonex.tools.retrier;

import android.os.AsyncTask;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.valvonex.tools.NamedThreadFactory;

public abstract class Retrier<Result, ErrorCode, ErrorCntnr extends Retrier.ErrorContainer<ErrorCode>> {

    private static final int DEFAULT_RETRY_ATTEMPTS = 2;
    private static final ExecutorService RETRIER_WORKER = Executors.newCachedThreadPool(new NamedThreadFactory("retrier worker"));

    private OnResultListener<Result>                          mOnResultListener;
    private OnErrorListener<ErrorCntnr>                       mOnErrorListener;
    private OnFinishListener<Retrier<Result, ErrorCode, ErrorCntnr>> mOnFinishListener;

    private volatile boolean mIsSuccessful = false;
    private volatile int     mCurrentAttempt;
    private          int     mMaxAttempts  = DEFAULT_RETRY_ATTEMPTS;
    private          long    mFirstAttemptDelay;
    private          long    mNextAttemptsDelay = 0;
    private volatile Result mResult        = null;

    /**
     * Created while the base constructor runs, before subclass fields are set, so
     * createErrorContainer must not depend on subclass state.
     */
    private final ErrorCntnr mErrorContainer = createErrorContainer();
    private final AtomicBoolean  mIsAsyncTaskCalled = new AtomicBoolean(false);
    private volatile boolean     mIsStopped         = false;
    /**
     * Set by continueTrying; it lets one extra attempt run after a success and is cleared after
     * each attempt that does not end the loop.
     */
    private volatile boolean     mIsContinue        = false;

    protected abstract ErrorCntnr createErrorContainer();

    @Nullable
    protected abstract Result doTrying(@NonNull ErrorCntnr errorContainer) throws Exception;

    /**
     * Null, or details with IsKnownError false, makes start record the exception as an unknown
     * error with its message; a known error records its code and, with BreakIsNeeded, ends the
     * retries.
     */
    protected abstract RetrierErrorDetails getErrorDetails(Exception exc);

    public Retrier() {
    }

    public Retrier(final int countAttempts) {
        mMaxAttempts = countAttempts;
    }

    public Retrier(final int countAttempts, final long periodBetweenFirstAndSecondAttempt, final long periodBetweenSecondAndMoreAttempts) {
        this(countAttempts);
        mFirstAttemptDelay = periodBetweenFirstAndSecondAttempt;
        mNextAttemptsDelay = periodBetweenSecondAndMoreAttempts;
    }

    public Retrier<Result, ErrorCode, ErrorCntnr> setOnResultListener(final OnResultListener<Result> onResultListener) {
        mOnResultListener = onResultListener;
        return this;
    }

    public Retrier<Result, ErrorCode, ErrorCntnr> setOnErrorListener(final OnErrorListener<ErrorCntnr> onErrorListener) {
        mOnErrorListener = onErrorListener;
        return this;
    }

    public Retrier<Result, ErrorCode, ErrorCntnr>
    setOnFinishListener(final OnFinishListener<? extends Retrier<Result, ErrorCode, ErrorCntnr>> onFinishListener) {
        mOnFinishListener = (OnFinishListener) onFinishListener;
        return this;
    }

    /**
     * Выполняет попытки получить результат, пока есть попытки
     * Перед первой попыткой ждёт mFirstAttemptDelay, между попытками - mNextAttemptsDelay
     * Если результат получен, вызывает onResultListener.onResult(Result)
     * Иначе вызывает onErrorListener.onError(ErrorCntnr)
     * По окончании вызывает onFinishListener.onFinish(Retrier)
     * @return результат последней попытки или null
     */
    @Nullable
    public Result start() {

        if (mFirstAttemptDelay > 0) {
            try {
                Thread.sleep(mFirstAttemptDelay);

            } catch (final InterruptedException e) {
                // An interrupted first delay ends the run at once: no attempt is made, the error
                // listener is told, the finish listener is not called and null is returned.
                mErrorContainer.setUnknownError(e.getMessage());
                if (null != mOnErrorListener)
                    mOnErrorListener.onError(mErrorContainer);
                return null;
            }
        }

        mIsSuccessful = false;

        for (int attempt = 0; attempt < mMaxAttempts; attempt++) {
            // mIsStopped is never cleared, so after stopTrying any later start on this instance
            // makes no attempt and goes straight to the error listener.
            if (mIsStopped) break;

            mCurrentAttempt = attempt;
            // Cleared each time so an error from an earlier attempt does not survive into a later
            // success.
            mErrorContainer.setNoError();
            try {
                mResult = doTrying(mErrorContainer);
                final boolean isBooleanResControl = mResult instanceof Boolean;
                // Null means failure; a Boolean result counts only when it is the Boolean.TRUE
                // instance, so results false, false, true over three attempts succeed on the
                // third.
                mIsSuccessful = (null != mResult && (!isBooleanResControl || Boolean.TRUE == mResult));
            } catch (final Exception exc) {
                try {
                    exc.printStackTrace();
                } catch (NoClassDefFoundError ignored) {
                    // printStackTrace может бросить NoClassDefFoundError
                }

                final RetrierErrorDetails<ErrorCode> errorDetails = getErrorDetails(exc);
                if (null != errorDetails && errorDetails.IsKnownError) {
                    mErrorContainer.setError(errorDetails.ErrorCode);
                    // Skips the remaining attempts and the pause between them.
                    if (errorDetails.BreakIsNeeded) break;

                } else {
                    mErrorContainer.setUnknownError(exc.getMessage());
                }
            }

            // A success ends the loop unless continueTrying was called since the last check;
            // otherwise that request is dropped, so it covers one attempt only.
            if (mIsStopped || (mIsSuccessful && !mIsContinue))
                break;
            else
                mIsContinue = false;

            // With 3 attempts and a 500 ms delay, the loop sleeps after attempts 0 and 1 only, at
            // most 1000 ms in all.
            if (mNextAttemptsDelay > 0 && attempt < mMaxAttempts - 1) {
                // На последней итерации не спим.
                try {
                    Thread.sleep(mNextAttemptsDelay);

                } catch (final InterruptedException e) {
                    // An interrupted pause stops further attempts; the outcome then rests on
                    // mIsSuccessful from the last attempt.
                    mErrorContainer.setUnknownError(e.getMessage());
                    break;
                }
            }
        }

        // Exactly one of the result and error listeners fires, on the thread that ran start,
        // followed by the finish listener.
        if (mIsSuccessful) {
            if (null != mOnResultListener)
                mOnResultListener.onResult(mResult);

        } else {
            if (null != mOnErrorListener)
                mOnErrorListener.onError(mErrorContainer);
        }

        if (null != mOnFinishListener)
            mOnFinishListener.onFinish(this);

        // Can be non-null after a failure, e.g. a last attempt that returned Boolean.FALSE, or an
        // earlier value kept when the last attempt threw.
        return mResult;
    }

    public boolean startInThread() {
        // The flag is shared with startAsync, so a second call while either kind of run is active
        // returns false and starts nothing; a direct start is not guarded.
        if (mIsAsyncTaskCalled.compareAndSet(false, true)) {
            final Thread thr = new Thread(new Runnable() {
                @Override
                public void run() {
                    start();
                    mIsAsyncTaskCalled.set(false);
                }
            }, "retrier");
            thr.setDaemon(true);
            thr.start();
            return true;
        }
        return false;
    }

    private boolean startAsync(@Nullable final OnPostExecuteListener<Result, ErrorCntnr> postExecuteListener,
                               @Nullable final OnPostExecuteResultListener<Result, ErrorCntnr> postExecuteResultListener) {
        if (mIsAsyncTaskCalled.compareAndSet(false, true)) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(final Void... params) {
                    start();
                    return null;
                }

                @Override
                protected void onPostExecute(final Void aVoid) {
                    if (null != postExecuteListener) {
                        if (mIsSuccessful)
                            postExecuteListener.onResult(mResult);
                        else
                            postExecuteListener.onError(mErrorContainer);
                    }

                    if (null != postExecuteResultListener)
                        postExecuteResultListener.onPostExecute(mResult, mErrorContainer);

                    mIsAsyncTaskCalled.set(false);
                }
            }.executeOnExecutor(RETRIER_WORKER);
            return true;
        }
        return false;
    }

    public boolean startAsync(final OnPostExecuteResultListener<Result, ErrorCntnr> onPostExecuteResultListener)  {
        return startAsync(null, onPostExecuteResultListener);
    }

    public boolean startAsync(final OnPostExecuteListener<Result, ErrorCntnr> onPostExecuteListener) {
        return startAsync(onPostExecuteListener, null);
    }

    public boolean startAsync() {
        return startAsync(null, null);
    }

    public void stopTrying() {
        mIsStopped = true;
    }

    public void continueTrying() {
        mIsContinue = true;
    }

    public int getCurrentAttempt() {
        return mCurrentAttempt;
    }

    public boolean isSuccessful() {
        return mIsSuccessful;
    }

    @Nullable
    public Result getResult() {
        return mResult;
    }

    public ErrorCntnr getErrorContainer() {
        return mErrorContainer;
    }

    public static abstract class BaseErrorContainer<ErrorCode> implements ErrorContainer<ErrorCode>  {
        /**
         * Set by calling the subclass's noErrorCode during construction, so that method must not
         * use subclass fields.
         */
        @NonNull protected ErrorCode mError   = noErrorCode();
        protected String mMessage = null;

        protected BaseErrorContainer() {}

        protected BaseErrorContainer(String message) {
            mMessage = message;
        }

        @NonNull
        public abstract ErrorCode noErrorCode();

        @Override
        public boolean hasError() {
            // Compares by identity with the no-error value, so noErrorCode must return the same
            // object on every call, as an enum constant does.
            return (null != mError && noErrorCode() != mError);
        }

        @Override
        public ErrorCode getErrorCode() {
            return mError;
        }

        @Override
        public String getMessage() {
            return mMessage;
        }

        @Override
        public void setNoError() {
            mError   = noErrorCode();
            mMessage = null;
        }

        @Override
        public void setUnknownError(String message) {
            mError   = unknownErrorCode();
            mMessage = message;
        }

        @Override
        public void setError(@NonNull final ErrorCode aError) {
            mError   = aError;
            mMessage = null;
        }
    }

    public static interface ErrorContainer<ErrorCode> {
        boolean hasError();
        ErrorCode getErrorCode();
        String getMessage();
        void setNoError();
        void setUnknownError(String message);
        void setError(@NonNull ErrorCode aError);
        @NonNull ErrorCode noErrorCode();
        @NonNull ErrorCode unknownErrorCode();
    }

    public interface OnResultListener<Result> {
        @WorkerThread
        void onResult(@NonNull Result result);
    }

    public interface OnErrorListener<ErrorCntnr> {
        @WorkerThread
        void onError(@NonNull ErrorCntnr error);
    }

    public interface OnFinishListener<R extends Retrier<?, ?, ?>> {
        @WorkerThread
        void onFinish(R retrier);
    }

    public interface OnPostExecuteResultListener<Result, ErrorCntnr> {
        @MainThread
        void onPostExecute(Result result, final ErrorCntnr error);
    }

    public interface OnPostExecuteListener<Result, ErrorCntnr> {
        @MainThread
        void onResult(@NonNull Result result);
        @MainThread
        void onError(@NonNull ErrorCntnr error);
    }
}
