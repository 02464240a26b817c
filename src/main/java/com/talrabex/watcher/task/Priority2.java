/*
 * Send priority for stored events, each carrying a numeric code.
 */
package com.talrabex.watcher.task;

public enum Priority2 {
    common(0), now(1),lazy(2);
    private int code;
    Priority2(int i) {
        this.code = i;
    }

    /**
     * Codes match ordinals here, and any unknown code maps to common.
     */
    public static Priority2 fromCode(int code) {
        if (code == now.ordinal()) {
            return Priority2.now;
        } else if (code == lazy.ordinal()) {
            return Priority2.lazy;
        }
        return common;
    }

    public int getCode() {
        return code;
    }
}
