// Stand-in for Google Play services (not served here): only the members this app calls.
package com.google.android.gms.common;

/** Never thrown here: there are no Play services to repair. */
public class GooglePlayServicesRepairableException extends Exception {
}
