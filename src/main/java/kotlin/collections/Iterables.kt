package kotlin.collections

// Size of the receiver when it is a collection, otherwise the given default.
fun <T> Iterable<T>._U7I5K_(default: Int): Int = if (this is Collection<*>) this.size else default

// True for array lists with more than two elements.
private fun <T> Collection<T>.ZnH6Vi5(): Boolean {
    return size > 2 && this is ArrayList
}

/**
 * Sets, and collections other than ArrayLists over two elements, return as they are; everything
 * else goes through Nc$_GW6.
 */
fun <T> Iterable<T>._U7I5K_(): Collection<T> {
    return when (this) {
        is Set -> this
        is Collection -> if (this.ZnH6Vi5()) `Nc$_GW6`(this) else this
        else -> `Nc$_GW6`(this)
    }
}
