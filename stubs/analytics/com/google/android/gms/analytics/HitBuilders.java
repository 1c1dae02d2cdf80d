/*
 * Builds hits as maps keyed by plain names such as "category", with no hit-type entry; the
 * library's builders instead use keys such as "&ec" and set a "&t" hit type.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics hit builders (see GoogleAnalytics): each builds the hit as a
 * map of its fields.
 */
public class HitBuilders {

    /**
     * Collects a hit's fields under their names.
     */
    protected static class HitBuilder<T extends HitBuilder> {
        final Map<String, String> fields = new HashMap<String, String>();

        @SuppressWarnings("unchecked")
        T set(String name, Object value) {
            fields.put(name, String.valueOf(value));
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder setDescription(String description) {
            return set("description", description);
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder setCategory(String category) {
            return set("category", category);
        }

        public TimingBuilder setValue(long value) {
            return set("value", value);
        }

        public TimingBuilder setVariable(String variable) {
            return set("variable", variable);
        }

        public TimingBuilder setLabel(String label) {
            return set("label", label);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
    }
}
