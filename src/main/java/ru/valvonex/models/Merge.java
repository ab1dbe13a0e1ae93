/*
 * Pair of session identifiers used for merging, with a retry counter that callers bump on each
 * attempt.
 */
package ru.valvonex.models;

public class Merge {
    private final String mSession;
    private final String mVerimatrixSession;
    /**
     * Declared volatile so a read on another thread sees the latest count.
     */
    private volatile int mRetryCount = 0;

    public Merge(String session, String verimatrixSession) {
        this.mSession = session;
        this.mVerimatrixSession = verimatrixSession;
    }

    public String getVerimatrixSession() {
        return mVerimatrixSession;
    }

    public String getSession() {
        return mSession;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void incRetryCount() {
        ++mRetryCount;
    }
}
