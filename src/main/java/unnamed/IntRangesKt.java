/*
 * Java forms of Kotlin range helpers: descending and half-open ranges, and clamping to a bound.
 */
package unnamed;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

class IntRangesKt {
    public static final IntProgression downTo(int i, int i2) {
        return IntProgression.Companion.fromClosedRange(i, i2, -1);
    }

    public static final IntRange until(int i, int i2) {
        // With Integer.MIN_VALUE, i2 - 1 would wrap to MAX_VALUE, so the empty range is returned
        // instead.
        if (i2 <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(i, i2 - 1);
    }

    public static final int coerceAtLeast(int i, int i2) {
        return i < i2 ? i2 : i;
    }

    public static final int coerceAtMost(int i, int i2) {
        return i > i2 ? i2 : i;
    }
}
