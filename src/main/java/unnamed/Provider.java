/*
 * Declares a generic supplier whose get returns a value of type T.
 */
package unnamed;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface Provider<T> {
    @KeepForSdk
    T get();
}
