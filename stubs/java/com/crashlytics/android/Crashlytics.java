// Stand-in for Crashlytics (com.crashlytics.android, Fabric's crash reporter, not served): takes
// what it is given and keeps nothing. Nothing is sent.
package com.crashlytics.android;

public class Crashlytics {

    public static void log(String msg) {
    }

    public static void logException(Throwable throwable) {
    }

    public static void setString(String key, String value) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserIdentifier(String identifier) {
    }
}
