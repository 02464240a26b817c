/*
 * Immutable cache key pairing a name with a persistence flag. Equality and hashing use both
 * fields, and a null name equals only another null name.
 */
package io.fabric.sdk.android.services.common;

class CacheKey {
    public final String name;
    public final boolean persistent;

    CacheKey(String name, boolean persistent) {
        this.name = name;
        this.persistent = persistent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals a plain CacheKey.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CacheKey cacheKey = (CacheKey) o;
        return this.persistent == cacheKey.persistent && (this.name != null ? this.name
                .equals(cacheKey.name) : cacheKey.name == null);
    }

    @Override
    public int hashCode() {
        // For name "a" (hash 97) with persistent true, the hash is 97 * 31 + 1 = 3008.
        return ((this.name != null ? this.name.hashCode() : 0) * 31)
                + (this.persistent ? 1 : 0);
    }
}
