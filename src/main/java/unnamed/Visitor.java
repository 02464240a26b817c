/*
 * Single-method callback that receives a ViewHolder to act on.
 */
package unnamed;

public interface Visitor {

  void visit(ViewHolder viewHolder);
}
