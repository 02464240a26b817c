package unnamed;

class NoOpCallbacks implements ResultSource {
    @Override
    public void onStarted() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onCancelled() {
    }
}
