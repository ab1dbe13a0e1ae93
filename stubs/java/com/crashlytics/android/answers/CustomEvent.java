// Stand-in for Answers' CustomEvent (com.crashlytics.android.answers, not served): an event name
// with its attributes, which are taken and not kept (the Answers stand-in keeps no events).
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        return this;
    }
}
