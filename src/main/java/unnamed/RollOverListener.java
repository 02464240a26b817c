/*
 * Single-method listener whose onRollOver receives a URL string.
 */
package unnamed;

public interface RollOverListener {
    public void onRollOver(String url);
}
