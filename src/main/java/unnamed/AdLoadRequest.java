/*
 * Loads native ads only, since the banner, interstitial and rewarded-video loaders are empty. On
 * the main handler it runs a StartupTask for the configured ad unit id. On success it checks the
 * result's id, extra id and category against the device through AppChecker. Any mismatch fails the
 * load and reports a matching event type. Otherwise it attaches a click callback, wraps the result
 * in an AdSession, stores that in adUnit and signals ready.
 */
package unnamed;

import android.text.TextUtils;

import com.awk.ad.AdError2;
import com.awk.ad.AdReporter;
import com.awk.ad.AdResult;
import com.dalralor.ness.StringCipher;
import com.dalralor.ness.data.AdRequest2;
import com.dalralor.ness.reporter.AdEventType;
import com.dalralor.ness.request.base.AdLoader2;
import com.calleto.android.AppChecker;

public class AdLoadRequest extends AdLoader2 {
    public AdLoadRequest(AdConfig adRequestInfo) {
        this.adRequestInfo = adRequestInfo;
    }

    @Override
    protected void loadBanner() {

    }

    @Override
    protected void loadNative() {
        // Built once per loadNative call but attached only to a response that passes every check.
        // Each click notifies the base loader first, then reports the ad's category with the
        // session and the config.
        AdListener2 clickCallback = new AdListener2() {
            @Override
            public void onEvent(AdClickTracker response) {
                AdLoadRequest.super.notifyClicked();
                AdReporter.report(response.getAdCategory(), adSession, getRequestParams(AdLoadRequest.this));
            }
        };

        // Creating and running the request is posted to mainHandler, so loadNative returns before
        // any loading begins.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                StartupTask requester = new StartupTask(adSession.getContext(), adRequestInfo.getAdUnitId());
                requester.setCallback(new AdEventListener2() {
                    @Override
                    public void onAdLoaded(AdResult adResponse) {
                        AdClickTracker response = (AdClickTracker) adResponse;
                        String adId = response.getAdId();
                        String packageName = response.getAdExtraId();
                        String previewActivity = response.getAdCategory();

                        // The checks run in a fixed order: id, then extra id, then category. The
                        // first failure returns, so later checks and onReady never run, and an
                        // empty value skips its check. This one fails when the id is non-empty and
                        // isValidPackage returns false.
                        if (!TextUtils.isEmpty(adId) && !AppChecker.isValidPackage(getAdDataForSource(AdLoadRequest.this).getContext(), adId)) {
                            AdLoadRequest.super.onFailed(StringCipher.decrypt(""));
                            adDispatcher.reportEvent(AdEventType.TAG_MISMATCH, adSession, adRequestInfo);
                            return;
                        }

                        // Unlike the check above, this one fails when isPackageMismatch returns
                        // true.
                        if (!TextUtils.isEmpty(packageName) && AppChecker.isPackageMismatch(adSession.getContext(), packageName)) {
                            AdLoadRequest.super.onFailed(StringCipher.decrypt(""));
                            adDispatcher.reportEvent(AdEventType.PACKAGE_MISMATCH, getAdDataForTarget(AdLoadRequest.this), adRequestInfo);
                            return;
                        }

                        if (!TextUtils.isEmpty(previewActivity) && AppChecker.isActivityMismatch(getAdData(AdLoadRequest.this).getContext(), previewActivity)) {
                            // Goes through superOnFailed to super.onFailed, so the outcome matches
                            // the failures above.
                            forwardErrorToSuper(AdLoadRequest.this, StringCipher.decrypt(""));
                            adDispatcher.reportEvent(AdEventType.ACTIVITY_MISMATCH, getAdDataForApp(AdLoadRequest.this), adRequestInfo);
                            return;
                        }
                        response.setClickListener(clickCallback);
                        AdSession session = new AdSession(response);
                        // Assigned before onReady, so adUnit already holds the new session when
                        // the base loader is told it is ready.
                        adUnit = session;
                        AdLoadRequest.super.onReady();
                    }

                    @Override
                    public void onAdFailed(AdError2 error) {
                        AdLoadRequest.super.onFailed(error.getMessage());
                    }
                });
                requester.execute();
            }
        });

    }

    @Override
    protected void loadInterstitial() {
    }

    @Override
    protected void loadRewardedVideo() {
    }

    @Override
    protected boolean canLoad() {
        // No precondition ever blocks a load.
        return true;
    }

    /**
     * Each of these static helpers returns the same adSession field, except getRequestParams,
     * which returns the config.
     */
    static AdRequest2 getAdData(AdLoadRequest obj) {
        return obj.adSession;
    }

    static AdConfig getRequestParams(AdLoadRequest obj) {
        return obj.adRequestInfo;
    }

    static void forwardErrorToSuper(AdLoadRequest obj, String msg) {
        obj.superOnFailed(msg);
    }

    static AdRequest2 getAdDataForSource(AdLoadRequest obj) {
        return obj.adSession;
    }

    static AdRequest2 getAdDataForApp(AdLoadRequest obj) {
        return obj.adSession;
    }

    static AdRequest2 getAdDataForTarget(AdLoadRequest obj) {
        return obj.adSession;
    }

    private void superOnFailed(String message) {
        super.onFailed(message);
    }
}
