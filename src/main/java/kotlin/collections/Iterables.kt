package kotlin.collections

// Size of the receiver when it is a collection, otherwise the given default.
fun <T> Iterable<T>.collectionSizeOrDefault(default: Int): Int = if (this is Collection<*>) this.size else default

// True for array lists with more than two elements.
private fun <T> Collection<T>.safeToConvertToSet(): Boolean {
    return size > 2 && this is ArrayList
}

/**
 * Sets, and collections other than ArrayLists over two elements, return as they are; everything
 * else goes through toHashSet.
 */
fun <T> Iterable<T>.convertToSetForSetOperation(): Collection<T> {
    return when (this) {
        is Set -> this
        is Collection -> if (this.safeToConvertToSet()) toHashSet() else this
        else -> toHashSet()
    }
}
