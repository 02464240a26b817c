/*
 * A Refreshable whose refresh call has no effect.
 */
package unnamed;

public class NoopListener implements Refreshable {

  @Override
  public void refresh() {
  }
}
