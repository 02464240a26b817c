/*
 * Drives a privacy-settings screen. bind stores the activity, shows the EU-only data section and
 * sets the two toggles' selected state from AdConsentManager. It routes clicks from the toggles,
 * five policy links and the back button to onClick. Turning a toggle on takes effect at once,
 * while turning it off goes through a confirmation dialog whose Yes button clears both the view
 * and the stored setting. Most actions also log an event through TrackingLogger.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valneria.desktop.R;
import com.valneria.desktop.StringLookup;
import com.valneria.desktop.ui.ConfirmDialog;

public class GdprSettingsController implements View.OnClickListener {
    /**
     * Set by bind; refreshViews and onClick use it without a null check, so bind must run before
     * either.
     */
    private Activity activity;

    public void bind(Activity activity) {
        this.activity = activity;
        refreshViews();
    }

    private void refreshViews() {
        // The data section views are visible only for EU users and are removed from layout (GONE)
        // otherwise.
        activity.findViewById(R.id.data_parent).setVisibility(AdConsentManager.isEuUser() ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.data_title_tv).setVisibility(AdConsentManager.isEuUser() ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.data_title_line).setVisibility(AdConsentManager.isEuUser() ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.data_img).setOnClickListener(this);
        // Selected state mirrors the stored flag, and onClick later reads it back to know which
        // way the toggle is going.
        activity.findViewById(R.id.data_img).setSelected(AdConsentManager.isDoNotSell());
        activity.findViewById(R.id.permission_img).setOnClickListener(this);
        activity.findViewById(R.id.permission_img).setSelected(AdConsentManager.isLimitAdTracking());
        activity.findViewById(R.id.how_own_use_data).setOnClickListener(this);
        activity.findViewById(R.id.how_google_use_data).setOnClickListener(this);
        activity.findViewById(R.id.how_facebook_use_data).setOnClickListener(this);
        activity.findViewById(R.id.how_mopub_use_data).setOnClickListener(this);
        activity.findViewById(R.id.how_af_use_data).setOnClickListener(this);
        activity.findViewById(R.id.back_img).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.data_img) {
            // Logs the state before the change, so a selected view here means the user is
            // switching do-not-sell off.
            TrackingLogger.trackToggle(view.isSelected());
            if (view.isSelected()) {
                // Switching off needs confirmation: nothing changes until Yes, which deselects the
                // view and stores false, while No only logs. Showing the dialog is logged too.
                ConfirmDialog dialog = new ConfirmDialog(activity, R.layout.layout_dialog_gdpr_tip);
                dialog.setDescription(R.string.gdpr_data_tip);
                dialog.setYesAction(R.string.gdpr_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.setSelected(false);
                        AdConsentManager.setDoNotSell(false);
                        TrackingLogger.trackEvent(StringLookup.lookup(""));
                    }
                });
                dialog.setNoAction(R.string.gdpr_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackingLogger.trackEvent(StringLookup.lookup(""));
                    }
                });
                dialog.show();
                TrackingLogger.trackEvent(StringLookup.lookup(""));
            } else {
                // Switching on needs no confirmation; the stored flag is updated before the view.
                AdConsentManager.setDoNotSell(true);
                view.setSelected(true);
            }
        } else if (id == R.id.permission_img) {
            // Same confirm-to-disable flow as above for limit-ad-tracking, except that neither the
            // toggle nor the Yes choice is logged.
            if (view.isSelected()) {
                ConfirmDialog dialog = new ConfirmDialog(activity, R.layout.layout_dialog_gdpr_tip);
                dialog.setDescription(R.string.gdpr_pemissino_tip);
                dialog.setYesAction(R.string.gdpr_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.setSelected(false);
                        AdConsentManager.setLimitAdTracking(false);
                    }
                });
                dialog.setNoAction(R.string.gdpr_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackingLogger.trackEvent(StringLookup.lookup(""));
                    }
                });
                dialog.show();
            } else {
                AdConsentManager.setLimitAdTracking(true);
                view.setSelected(true);
            }
        } else if (id == R.id.how_own_use_data) {
            // Each link calls its AdConsentManager opener with the activity and then logs an
            // event.
            AdConsentManager.openPrivacyPolicy((Context) activity);
            TrackingLogger.trackEvent(StringLookup.lookup(""));
        } else if (id == R.id.how_google_use_data) {
            AdConsentManager.showConsentPrompt(activity);
            TrackingLogger.trackEvent(StringLookup.lookup(""));
        } else if (id == R.id.how_facebook_use_data) {
            AdConsentManager.openDataRequest(activity);
            TrackingLogger.trackEvent(StringLookup.lookup(""));
        } else if (id == R.id.how_mopub_use_data) {
            AdConsentManager.openFeedback(activity);
            TrackingLogger.trackEvent(StringLookup.lookup(""));
        } else if (id == R.id.how_af_use_data) {
            AdConsentManager.openAppsFlyerPolicy(activity);
            TrackingLogger.trackEvent(StringLookup.lookup(""));
        } else if (id == R.id.back_img) {
            // Back closes the hosting activity.
            activity.finish();
        }
    }
}
