package unnamed;

class IntRangesKt extends RangesBase {
    public static final StepProgression downTo(int i, int i2) {
        return StepProgression.Companion.fromClosedRange(i, i2, -1);
    }

    public static final IntInterval until(int i, int i2) {
        if (i2 <= Integer.MIN_VALUE) {
            return IntInterval.Companion.getEmpty();
        }
        return new IntInterval(i, i2 - 1);
    }

    public static final int coerceAtLeast(int i, int i2) {
        return i < i2 ? i2 : i;
    }

    public static final int coerceAtMost(int i, int i2) {
        return i > i2 ? i2 : i;
    }
}
