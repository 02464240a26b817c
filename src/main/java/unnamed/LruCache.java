/*
 * Holds at most maxSize key-value pairs in an insertion-ordered list with linear lookup, and every
 * method is synchronized on the cache. put moves a re-put key to the newest end and evicts from
 * the oldest end. get does not reorder entries, so eviction follows put order.
 */
package unnamed;

import java.util.ArrayList;

public class LruCache<K, V> {
    private int maxSize;

    private final ArrayList<Entry<K, V>> entries = new ArrayList<>();

    public LruCache(int maxSize) {
        // Zero or negative sizes fall back to 20.
        this.maxSize = maxSize <= 0 ? 20 : maxSize;
    }

    public synchronized V get(K key) {
        if (key == null || entries.size() == 0) {
            return null;
        }
        for (Entry<K, V> entry : entries) {
            if (entry != null && key.equals(entry.key)) {
                return entry.value;
            }
        }
        return null;
    }

    public synchronized V put(K key, V value) {
        if (key == null) return null;

        // Removing an existing key first makes a re-put move it to the newest end. With maxSize 2,
        // puts of a, b, a leave [b, a], and a later put of c evicts b.
        remove(key);
        // Drop the oldest entries once the size limit is reached
        while (entries.size() != 0 && entries.size() >= maxSize) {
            entries.remove(0);
        }

        Entry<K, V> entry = new Entry<>();
        entry.value = value;
        entry.key = key;
        entries.add(entry);
        // Returns the value just stored, not any previous value.
        return entry.value;
    }

    private synchronized V remove(K key) {
        if (key == null) return null;
        Entry<K, V> entry = null;
        for (Entry<K, V> e : entries) {
            if (e != null && key.equals(e.key)) {
                entry = e;
                entries.remove(entry);
                break;
            }
        }
        return entry != null ? entry.value : null;
    }


    private class Entry<K, V> {
        private V value;
        private K key;
    }
}
