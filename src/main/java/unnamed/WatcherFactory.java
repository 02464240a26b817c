/*
 * Turns a StatsEvent into a Priority2; each implementation decides how.
 */
package unnamed;

import com.talrabex.watcher.task.Priority2;

public interface WatcherFactory {

  Priority2 create(StatsEvent event);
}
