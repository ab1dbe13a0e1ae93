// Stand-in for Google Play services (common.api): an answer still to come. The stand-in service
// that made it calls setResult; the callback then runs once, whichever of the two came first.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private R mResult;
    private ResultCallback<? super R> mCallback;

    public void setResultCallback(ResultCallback<? super R> callback) {
        mCallback = callback;
        deliver();
    }

    /** Stand-in: the answer arrives. */
    public void setResult(R result) {
        mResult = result;
        deliver();
    }

    private void deliver() {
        ResultCallback<? super R> callback = mCallback;
        if (mResult != null && callback != null) {
            mCallback = null;
            callback.onResult(mResult);
        }
    }
}
