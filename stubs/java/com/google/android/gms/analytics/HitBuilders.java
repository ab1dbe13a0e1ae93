// Stand-in for Google Play services (analytics): builds a hit as a map of Measurement Protocol parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> mParams = new HashMap<>();

        @SuppressWarnings("unchecked")
        public final T set(String name, String value) {
            // A null name is stored as a map key here, where the Play services builder skips it
            // and logs a warning.
            mParams.put(name, value);
            return (T) this;
        }

        public T setNewSession() {
            return set("&sc", "start");
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        public T setCustomMetric(int index, float metric) {
            return set("&cm" + index, Float.toString(metric));
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }
}
