package com.app.exif;

/**
 * An exception thrown when Exif is in invalid format.
 */
public class ExifInvalidFormatException extends Exception {

    /**
     * Carries a message only, with no cause.
     */
    public ExifInvalidFormatException(String message) {
        super(message);
    }
}
