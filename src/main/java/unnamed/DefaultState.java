/*
 * Adds nothing to NullSafeComparator and only gives it this package-private name.
 */
package unnamed;

class DefaultState extends NullSafeComparator {
}
