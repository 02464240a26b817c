/*
 * Shows a consent dialog whose policy paragraph holds five tappable phrases, each opening a page
 * through AdConsentManager and logging a tracking event. The constructor builds the layout and
 * spans before the dialog is shown. The accept button records consent right away. The decline
 * button opens a second confirmation dialog whose two buttons store opposite do-not-sell and
 * ad-tracking flags. Back presses and outside touches don't close the dialog, so it ends only
 * through these buttons.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valneria.desktop.R;
import com.valneria.desktop.StringLookup;
import com.valneria.desktop.ui.ConfirmDialog;

public class GdprDialog extends Dialog implements View.OnClickListener {

    private TextView policyText;
    private Activity activity;

    public GdprDialog(Activity activity) {
        super(activity, R.style.TransparentDialog);
        this.activity = activity;
        setContentView(R.layout.layout_dialog_gdpr);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setupPolicyText();
    }

    /**
     * Each phrase is placed into the formatted template and then found again in the result to get
     * its span range, so each phrase must appear word for word in the formatted text.
     */
    private void setupPolicyText() {
        policyText = findViewById(R.id.policy_tv);
        String format = getContext().getString(R.string.gdpr_policy_date);
        String ownPolicy = getContext().getString(R.string.gdpr_own_policy);
        String mopub = getContext().getString(R.string.gdpr_mopub);
        String partners = getContext().getString(R.string.gdpr_partners);
        String policyTerms = getContext().getString(R.string.gdpr_mopub_policy);
        String googleT = getContext().getString(R.string.gdpr_other_policy);
        int linkColor = getContext().getResources().getColor(R.color.gdpr_privacy_text_link_color);
        // The five phrases fill the format placeholders in order. The spans below are set on this
        // one SpannableString before it is handed to the TextView.
        SpannableString ss = new SpannableString(String.format(format, ownPolicy, mopub, partners, policyTerms, googleT));

        applyLink(ss, ownPolicy, linkColor, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AdConsentManager.openPrivacyPolicy(getContext());
                TrackingLogger.trackEvent(StringLookup.lookup(""));
            }
        });
        applyLink(ss, mopub, linkColor, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AdConsentManager.openContact(getContext());
                TrackingLogger.trackEvent(StringLookup.lookup(""));
            }
        });
        applyLink(ss, partners, linkColor, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AdConsentManager.openFaq(getContext());
                TrackingLogger.trackEvent(StringLookup.lookup(""));
            }
        });
        applyLink(ss, policyTerms, linkColor, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AdConsentManager.openFeedback(getContext());
                TrackingLogger.trackEvent(StringLookup.lookup(""));
            }
        });
        applyLink(ss, googleT, linkColor, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AdConsentManager.openTerms(getContext());
                TrackingLogger.trackEvent(StringLookup.lookup(""));
            }
        });
        policyText.setText(ss);
        // LinkMovementMethod makes the TextView send taps to the ClickableSpans; without it the
        // links are drawn but don't react to taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
    }

    /**
     * Underlines, colors and makes clickable the first occurrence of link. For example, with text
     * "Read A and B" and link "B", start is 11 and end is 12. If link is absent, indexOf gives -1
     * and setSpan rejects that range.
     */
    private void applyLink(SpannableString ss, String link, int color, Object span) {
        String string = ss.toString();
        int start = string.indexOf(link);
        int end = start + link.length();
        ss.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void show() {
        // Skips showing when the owning activity is closing, so the dialog isn't attached to a
        // window that is going away.
        if (activity.isFinishing()) {
            return;
        }
        TrackingLogger.trackEvent(StringLookup.lookup(""));
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // On decline, the warning dialog is built and shown before this dialog is dismissed.
        // Whatever the user then picks there, consent is stored as given.
        if (id == R.id.btn_no) {
            showExitWarning();
            dismiss();
            TrackingLogger.trackEvent(StringLookup.lookup(""));
        } else if (id == R.id.btn_yes) {
            dismiss();
            // Accepting sets all three consent flags to true.
            AdConsentManager.setDoNotSell(true);
            AdConsentManager.setLimitAdTracking(true);
            AdConsentManager.setConsentGiven(true);
            TrackingLogger.trackEvent(StringLookup.lookup(""));
        }
    }

    private void showExitWarning() {
        if (activity.isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, R.layout.layout_dialog_gdpr_waring);
        dialog.setYesAction(R.string.gdpr_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdConsentManager.setDoNotSell(true);
                AdConsentManager.setLimitAdTracking(true);
                AdConsentManager.setConsentGiven(true);
                TrackingLogger.trackEvent(StringLookup.lookup(""));
            }
        });
        dialog.setNoAction(R.string.gdpr_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling on the warning clears do-not-sell and limited ad tracking but still
                // marks consent as given.
                AdConsentManager.setDoNotSell(false);
                AdConsentManager.setLimitAdTracking(false);
                AdConsentManager.setConsentGiven(true);
                TrackingLogger.trackEvent(StringLookup.lookup(""));
            }
        });
        dialog.show();
        TrackingLogger.trackEvent(StringLookup.lookup(""));
    }

    /**
     * An empty override, so the back key doesn't close the dialog.
     */
    @Override
    public void onBackPressed() {
    }
}
