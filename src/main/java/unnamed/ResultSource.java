package unnamed;

public interface ResultSource extends ResultBase {
    interface Listener{
        void onResult(boolean result);
    }
}
