/*
 * Holds one public string constant, SUFFIX, in a class that cannot be subclassed.
 */
package unnamed;

public final class HexConstants {
    public static final String SUFFIX = "";
}
