/*
 * Chains appends and styles into one SpannableStringBuilder. Each append records where its text
 * starts, and each style call spans from there to the current end, so a style must follow the
 * append it is meant for.
 */
package com.selnorex.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;

/**
 * Builds styled text piece by piece: each set call styles the text of the last append.
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Offset where the last appended text begins; it is 0 before any append, which leaves an empty
     * range.
     */
    private int start;

    public SpanUtils append(CharSequence text) {
        // This is taken before appending, so after "ab" an append of "cd" sets start to 2 and
        // styles then cover 2 to 4.
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    /**
     * Size in pixels.
     */
    public SpanUtils setFontSize(int size) {
        return setSpan(new AbsoluteSizeSpan(size));
    }

    public SpanUtils setTypeface(Typeface typeface) {
        return setSpan(new TypefaceSpan(typeface));
    }

    /**
     * Returns the live builder, so later calls keep changing it.
     */
    public SpannableStringBuilder create() {
        return builder;
    }

    private SpanUtils setSpan(Object span) {
        // Exclusive-exclusive stops the style from spreading to text appended at either edge.
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * The framework TypefaceSpan takes a Typeface only from API 28.
     */
    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        /**
         * The same face is set for drawing and for measuring, so the measured widths match what is
         * drawn.
         */
        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
