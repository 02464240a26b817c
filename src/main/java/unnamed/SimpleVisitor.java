/*
 * Visitor that just calls refresh() on the ViewHolder it is given.
 */
package unnamed;

class SimpleVisitor implements Visitor {

  @Override public void visit(ViewHolder v) {

    v.refresh();
  }
}
