package com.dalralor.ness.reporter;

/**
 * Why a loaded house ad was refused, reported with its code and message.
 */
public enum AdEventType {
    TAG_MISMATCH(1, "tag mismatch"),
    PACKAGE_MISMATCH(2, "package mismatch"),
    ACTIVITY_MISMATCH(3, "activity mismatch");

    private final int code;
    private final String message;

    AdEventType(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
