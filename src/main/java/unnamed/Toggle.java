/*
 * isEnabled is hard-wired to return true, with no state consulted.
 */
package unnamed;

public class Toggle {
	public static boolean isEnabled() {
		return true;
	}
}
