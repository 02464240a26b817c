/*
 * Returns the object in LockHolder.lock, giving package code one way to reach it.
 */
package unnamed;

class SentinelHolder {
    public static final Object instance() {
        return LockHolder.lock;
    }
}
