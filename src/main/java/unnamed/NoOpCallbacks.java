/*
 * Implements Callbacks and adds no members of its own.
 */
package unnamed;

final class NoOpCallbacks implements Callbacks {
}
