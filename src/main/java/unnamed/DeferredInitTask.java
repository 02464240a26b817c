/*
 * Refreshable whose refresh releases AdSdkInitializer and discards any Throwable; create returns a
 * new instance on each call.
 */
package unnamed;

import defpackage.AdSdkInitializer;

public class DeferredInitTask implements Refreshable {
  public static Refreshable create() {
        return new DeferredInitTask();
    }

  @Override
  public void refresh() {
    try {
      AdSdkInitializer.release();
    } catch (Throwable e) {
    }
  }
}
