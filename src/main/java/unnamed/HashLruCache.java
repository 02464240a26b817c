/*
 * Adds a HashMap index over the entries that AdFailureHandler creates, so key lookups are
 * hash-based. put never replaces a value: it returns the existing one. remove clears both the
 * parent's entry and the index.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class HashLruCache<K, V> extends AdFailureHandler<K, V> {


  private HashMap<K, Entry<K, V>> map = new HashMap<K, Entry<K, V>>();

  @Override protected Entry<K, V> getEntry(K key) {
    return map.get(key);
  }

  @Override
  public V put(@NonNull K key, @NonNull V value) {

    Entry<K, V> entry = getEntry(key);
    if (entry != null) {
      return entry.value;
    }
    map.put(key, createEntry(key, value));
    return null;
  }

  @Override
  public V remove(@NonNull K key) {
    V result = super.remove(key);
    map.remove(key);
    return result;
  }

  public boolean containsKey(K key) {
    return map.containsKey(key);
  }

  /**
   * Returns the stored entry's pair, or null when the key is absent.
   */
  public Map.Entry<K, V> getPair(K key) {
    if (containsKey(key))
      return map.get(key).pair;
    else
      return null;
  }


}
