/*
 * Generic two-argument function that returns a result of type R.
 */
package unnamed;

public interface BinaryCallback<P1, P2, R> {
	public R invoke(P1 p1, P2 p2);
}
