// Stand-in for Answers' CustomEvent (com.crashlytics.android.answers, not served): an event name
// with its attributes in the order they were put.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {

    private final String mName;
    private final Map<String, Object> mAttributes = new LinkedHashMap<>();

    public CustomEvent(String eventName) {
        mName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        mAttributes.put(key, value);
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        mAttributes.put(key, value);
        return this;
    }

    public String getName() {
        return mName;
    }

    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    @Override
    public String toString() {
        return mName + mAttributes;
    }
}
