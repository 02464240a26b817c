/*
 * Empty interface, limited to the library group, that declares no members.
 */
package androidx.versionedparcelable;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ZnH6Vi5 {
}
