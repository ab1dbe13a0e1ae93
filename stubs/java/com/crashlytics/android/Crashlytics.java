// Stand-in for Crashlytics (com.crashlytics.android, Fabric's crash reporter, not served): keeps
// what it is given in memory, in order, where the start and the tests can read it. Nothing is sent.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics {

    public static final List<String> LOGGED_LINES = Collections.synchronizedList(new ArrayList<String>());
    public static final List<Throwable> LOGGED_EXCEPTIONS = Collections.synchronizedList(new ArrayList<Throwable>());
    public static final Map<String, String> STRINGS = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public static volatile String sUserEmail;
    public static volatile String sUserIdentifier;

    public static void log(String msg) {
        LOGGED_LINES.add(msg);
    }

    public static void logException(Throwable throwable) {
        LOGGED_EXCEPTIONS.add(throwable);
    }

    public static void setString(String key, String value) {
        STRINGS.put(key, value);
    }

    public static void setUserEmail(String email) {
        sUserEmail = email;
    }

    public static void setUserIdentifier(String identifier) {
        sUserIdentifier = identifier;
    }
}
