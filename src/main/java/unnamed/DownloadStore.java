package unnamed;

import java.util.ArrayList;

/**
 * Saved download records, keyed by task id.
 */
public interface DownloadStore {

    void add(CacheEntry entry);

    CacheEntry get(String taskId);

    ArrayList<CacheEntry> getAll();
}
