// Stand-in for Answers (com.crashlytics.android.answers, Fabric's event analytics, not served):
// takes the logged events and keeps none. Nothing is sent.
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }
}
