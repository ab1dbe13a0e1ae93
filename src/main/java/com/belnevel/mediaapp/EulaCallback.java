/*
 * Forwards agreement screen events to native code, carrying a native pointer value. It is
 * Serializable so EulaActivity can pass it through Intent extras.
 */
package com.belnevel.mediaapp;

import java.io.Serializable;

public class EulaCallback implements Serializable
{

    private long mCppPointer = 0;

    public EulaCallback(long cppPointer)
    {
        mCppPointer = cppPointer;
    }

    public long getCppPointer()
    {
        return mCppPointer;
    }

    /**
     * Declared native, so a matching native implementation must be loaded before any of these is
     * called.
     */
    public native boolean onEulaShow();
    public native void onEulaAgree();
    public native void onEulaCancel();
}
