package unnamed;

/**
 * A null-safe comparison/sorting helper
 */
class NullSafeComparator {

    /**
     * Compare two objects. If they are the same reference (including both null), it returns 0.
     * If one is null and the other is not, the null one is always smaller. Otherwise,
     * rely on the compare method defined in Comparable interface
     *
     * @param a   object to compare
     * @param b   object to compare with
     * @param <T> type of objects to compare
     * @return a negative value if the first object is smaller, 0 if they are equal,
     * or a positive value if the second is smaller
     */
    public static final <T extends Comparable<?>> int compare(T a, T b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        @SuppressWarnings("unchecked")
        Comparable<T> comparable = (Comparable<T>) a;
        return comparable.compareTo(b);
    }

}
