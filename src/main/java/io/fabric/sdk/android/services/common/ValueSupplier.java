/*
 * Supplies a CacheKey on demand, with the name and persistence flag chosen by each implementation.
 */
package io.fabric.sdk.android.services.common;

public interface ValueSupplier {
    CacheKey get();
}
