/*
 * One-shot close listener: constructing it registers it with AdManager under adId, and a close
 * event unregisters it and then calls the optional callback.
 */
package unnamed;

public class AdCloseHandler extends EmptyAdListener {
    private CloseCallback closeCallback;
    private int adId;

    public AdCloseHandler(CloseCallback closeCallback, int adId) {
        this.adId = adId;
        this.closeCallback = closeCallback;
        AdManager.getInstance().addListener(adId, this);
    }

    @Override
    public void onAdClose(org.greenrobot.eventbus.PlacementStrategy ad, AdInfo info) {
        super.onAdClose(ad, info);
        AdManager.getInstance().removeListener(adId, AdCloseHandler.this);
        // A null callback is allowed; the handler still unregisters.
        if (null != closeCallback) {
            closeCallback.onClosed();
        }
    }

    public interface CloseCallback {

        void onClosed();
    }
}
