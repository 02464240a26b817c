/*
 * Holds one static object for code in this package to synchronize on.
 */
package unnamed;

class LockHolder {
    static final Object lock = new Object();
}
