/*
 * Assigns a Priority2 to a StatsEvent from its source id by testing three fixed sets in the order
 * ga1, ga2, ga3: ga1 gives common and ga2 gives now. A null event gives lazy, and a source in none
 * of the sets gives common.
 */
package unnamed;

import com.talrabex.watcher.task.Priority2;

import java.util.HashSet;

public class PriorityResolver implements WatcherFactory {
  HashSet<Integer> ga1 = new HashSet<>();
  HashSet<Integer> ga2 = new HashSet<>();
  HashSet<Integer> ga3 = new HashSet<>();

  public PriorityResolver() {
    ga1.add(216);
    ga1.add(217);
    ga1.add(218);
    ga1.add(511);
    ga1.add(513);

    ga2.add(112);
    ga2.add(113);

    ga3.add(512);
  }

  @Override
  public Priority2 create(StatsEvent event) {
    if (event == null) {
      return Priority2.lazy;
    }

    if (ga1.contains(event.getSource())) {
      return Priority2.common;
    }

    if (ga2.contains(event.getSource())) {
      return Priority2.now;
    }

    // install_days is read with 2 as the default; 1 or less gives common, and anything higher
    // gives lazy.
    if (ga3.contains(event.getSource())) {
      TypedStore params = event.getParams();
      int days = params.getInt("install_days", 2);
      if (days <= 1) {
        return Priority2.common;
      } else {
        return Priority2.lazy;
      }
    }

    return Priority2.common;
  }
}
