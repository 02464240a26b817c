// Stand-in for Google Play services (not served here): only the members this app calls.
package com.google.android.gms.common.annotation;

/** Marks what the SDK keeps from shrinking; no effect here. */
public @interface KeepForSdk {
}
