/*
 * Forwards login screen events (show, cancel, login with credentials, password reset, external
 * link) to native code, carrying a native pointer value. It is Serializable, which lets it travel
 * in Intent extras as EulaCallback does.
 */
package com.belnevel.mediaapp;

import java.io.Serializable;

public class LoginCallback implements Serializable
{

    private long mCppPointer = 0;

    public LoginCallback(long cppPointer)
    {
        mCppPointer = cppPointer;
    }

    public long getCppPointer()
    {
        return mCppPointer;
    }

    public native void onLoginShow();
    public native void onCancel();
    public native void onLogin(String login, String password);
    public native void onResetPassword(String login);
    public native void onExternalLink();

}
