/*
 * Implements ResultSource with start, stop and destroy callbacks that do nothing.
 */
package unnamed;

class NoOpResultSource implements ResultSource {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
