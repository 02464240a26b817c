/*
 * Declares a package-private contract with a single release method.
 */
package unnamed;

interface Releasable {

    public void release();
}
