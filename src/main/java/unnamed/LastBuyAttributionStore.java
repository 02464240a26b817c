/*
 * Remembers the attribution of the last "active_buy" event in shared preferences, meaning its
 * attr_url plus the session's media source, campaign and channel. It reports whether a new event
 * changed any of these.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Build;

public class LastBuyAttributionStore implements EventFilter {
    /**
     * Loads the four last-saved values, each defaulting to an empty string, so later comparisons
     * never see null.
     */
    public LastBuyAttributionStore(AppSettings app) {
        preferences = app.getPreferences();
        this.app = app;
        url = preferences.getString("last_active_buy_url", "");
        mediaSource = preferences.getString("last_active_buy_media_source", "");
        campaign = preferences.getString("last_active_buy_campaign", "");
        channel = preferences.getString("last_active_buy_channel", "");
    }

    private SharedPreferences preferences;
    private AppSettings app;
    private String url;
    private String mediaSource;
    private String campaign;
    private String channel;


    /**
     * Returns true only when at least one of the four values differs from the stored ones, after
     * updating both the fields and the preferences.
     */
    boolean saveIfChanged(StatsEvent activeBuy) {
        String _url = activeBuy.getParams().getString("attr_url");

        TypedStore sessionParams = app.getSessionInfo().getParams();
        String _mediaSource = sessionParams.getString("media_source");
        String _campaign = sessionParams.getString("campaign");
        String _channel = sessionParams.getString("channel");

        // Nulls become empty strings so they match the constructor's defaults; a first event with
        // no values therefore returns false.
        _url = _url == null ? "" : _url;
        _mediaSource = _mediaSource == null ? "" : _mediaSource;
        _campaign = _campaign == null ? "" : _campaign;
        _channel = _channel == null ? "" : _channel;

        if (url.equals(_url)
                && mediaSource.equals(_mediaSource)
                && campaign.equals(_campaign)
                && channel.equals(_channel)
                ) {
            return false;
        }

        url = _url;
        mediaSource = _mediaSource;
        campaign = _campaign;
        channel = _channel;


        SharedPreferences.Editor spe = preferences.edit()
                .putString("last_active_buy_url", _url)
                .putString("last_active_buy_media_source", _mediaSource)
                .putString("last_active_buy_campaign", _campaign)
                .putString("last_active_buy_channel", _channel);

        // From API 9 on, apply() writes asynchronously; older devices use the synchronous
        // commit().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            spe.apply();
        } else {
            spe.commit();
        }
        return true;
    }

    @Override
    public boolean onAttribution(StatsEvent event) {
        // Every other event returns true; an active_buy with unchanged values returns false.
        return !event.isEvent("active_buy") || saveIfChanged(event);
    }

}
