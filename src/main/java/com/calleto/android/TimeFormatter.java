package com.calleto.android;

import android.text.format.DateFormat;

public class TimeFormatter {

    /**
     * Local date and time of a millisecond timestamp, e.g. "2020-01-31 13:05:09".
     */
    public static CharSequence format(long time) {
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", time);
    }
}
