package unnamed;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);

    void onDismiss();
}
