/*
 * Immutable key and value pair. The Named and Labeled subclasses add no behavior and only tag the
 * kind of pair.
 */
package io.fabric.sdk.android.services.common;

public abstract class NameValue {
    private final String key;
    private final String value;

    public static class Named extends NameValue {
        public Named(String key, String value) {
            super(key, value);
        }
    }

    public static class Labeled extends NameValue {
        /**
         * The label is stored as the value, so getValue returns it.
         */
        public Labeled(String name, String label) {
            super(name, label);
        }
    }

    public NameValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }
}
