/*
 * Holds the descriptive strings of one ad and turns a list of views into click targets for it.
 * After bindClickViews, a click on any bound view records the click under clickTag through
 * AdClickRecorder and then hands this whole object to the listener set with setClickListener. The
 * listener is read at click time, so it may be set before or after binding. With no listener,
 * clicks are ignored and nothing is recorded.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.awk.ad.BaseAd;
import com.dalralor.ness.NessStringDecryptor;
import com.calleto.android.AdClickRecorder;

import java.util.List;

public class AdClickTracker extends BaseAd {
    private List<View> clickViews;
    private AdListener2 clickListener;
    private String adId;
    private String adTitle;
    private String adUrl;
    private String adTag;
    private String adSlot;
    private String adSource;
    private String adPosition;
    /**
     * Key passed to AdClickRecorder on each click; it stays null if setClickTag is never called.
     */
    private String clickTag;
    private String adExtra;
    private String adExtraId;
    private String adCategory;

    /**
     * Replaces each view's existing OnClickListener, and each listener keeps the context for as
     * long as the view holds it. A null list throws NullPointerException at the loop. Binding
     * twice keeps only the newest list in the field, yet views from the earlier list still carry
     * their listeners.
     */
    public void bindClickViews(final Context context, List<View> clickViews) {
        this.clickViews = clickViews;
        for (View view : this.clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recording happens only when a listener exists, and it comes before the
                    // listener runs, so the click stays recorded even if the listener throws.
                    if (clickListener != null) {
                        AdClickRecorder.record(context, clickTag, true);
                        clickListener.onEvent(AdClickTracker.this);
                    }
                }
            });
        }
    }

    public void setClickListener(AdListener2 clickListener) {
        this.clickListener = clickListener;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdTag() {
        return adTag;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }


    public String getAdUrl() {
        return adUrl;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public String getAdSlot() {
        return adSlot;
    }

    public void setAdSlot(String adSlot) {
        this.adSlot = adSlot;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public void setClickTag(String clickTag) {
        this.clickTag = clickTag;
    }

    public void setAdExtraId(String adExtraId) { this.adExtraId = adExtraId; }

    public void setAdExtra(String adExtra) { this.adExtra = adExtra; }

    public String getAdExtra() {
        return adExtra;
    }

    public String getAdExtraId() {
        return adExtraId;
    }

    public String getAdCategory() { return adCategory; }

    public void setAdCategory(String adCategory) { this.adCategory = adCategory; }

    @Override
    public String toString() {
        // Each label comes from NessStringDecryptor.decrypt, and each value is followed by a quote
        // character; the text closes with a brace. adCategory is not included.
        return NessStringDecryptor.decrypt("") + adId + '\'' +
                NessStringDecryptor.decrypt("") + adTitle + '\'' +
                NessStringDecryptor.decrypt("") + adUrl + '\'' +
                NessStringDecryptor.decrypt("") + adTag + '\'' +
                NessStringDecryptor.decrypt("") + adSlot + '\'' +
                NessStringDecryptor.decrypt("") + adSource + '\'' +
                NessStringDecryptor.decrypt("") + adPosition + '\'' +
                NessStringDecryptor.decrypt("") + clickTag + '\'' +
                NessStringDecryptor.decrypt("") + adExtra + '\'' +
                NessStringDecryptor.decrypt("") + adExtraId + '\'' +
                '}';
    }
}
