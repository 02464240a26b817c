package unnamed;

import android.text.TextUtils;

import com.awk.ad.AdError;
import com.awk.ad.AdReporter;
import com.awk.ad.AdResult;
import com.dalralor.ness.StringCipher;
import com.dalralor.ness.data.AdData;
import com.dalralor.ness.reporter.AdEventType;
import com.dalralor.ness.request.base.BaseAdRequest;
import com.calleto.android.AppChecker;

public class AdLoadRequest extends BaseAdRequest {
    public AdLoadRequest(AdRequestInfo adRequestInfo) {
        this.adRequestInfo = adRequestInfo;
    }

    @Override
    protected void loadBanner() {

    }

    @Override
    protected void loadNative() {
        ResultCallback clickCallback = new ResultCallback() {
            @Override
            public void onEvent(AdResponse response) {
                AdLoadRequest.super.detach();
                AdReporter.report(response.getAdCategory(), adSession, getRequestParams(AdLoadRequest.this));
            }
        };

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdRequester requester = new AdRequester(adSession.getContext(), adRequestInfo.getAdUnitId());
                requester.setCallback(new RequestListener() {
                    @Override
                    public void onAdLoaded(AdResult adResponse) {
                        AdResponse response = (AdResponse) adResponse;
                        String adId = response.getAdId();
                        String packageName = response.getAdExtraId();
                        String previewActivity = response.getAdCategory();

                        if (!TextUtils.isEmpty(adId) && !AppChecker.isValidPackage(getAdDataForSource(AdLoadRequest.this).getContext(), adId)) {
                            AdLoadRequest.super.onFailed(StringCipher.decrypt(""));
                            adDispatcher.dispatchEvent(AdEventType.TAG_MISMATCH, adSession, adRequestInfo);
                            return;
                        }

                        if (!TextUtils.isEmpty(packageName) && AppChecker.isPackageMismatch(adSession.getContext(), packageName)) {
                            AdLoadRequest.super.onFailed(StringCipher.decrypt(""));
                            adDispatcher.dispatchEvent(AdEventType.PACKAGE_MISMATCH, getAdDataForTarget(AdLoadRequest.this), adRequestInfo);
                            return;
                        }

                        if (!TextUtils.isEmpty(previewActivity) && AppChecker.isActivityMismatch(getAdData(AdLoadRequest.this).getContext(), previewActivity)) {
                            forwardErrorToSuper(AdLoadRequest.this, StringCipher.decrypt(""));
                            adDispatcher.dispatchEvent(AdEventType.ACTIVITY_MISMATCH, getAdDataForApp(AdLoadRequest.this), adRequestInfo);
                            return;
                        }
                        response.setClickListener(clickCallback);
                        AdSession session = new AdSession(response);
                        adUnit = session;
                        AdLoadRequest.super.onReady();
                    }

                    @Override
                    public void onAdFailed(AdError error) {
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
    protected boolean needsPackageContext() {
        return true;
    }

    static AdData getAdData(AdLoadRequest obj) {
        return obj.adSession;
    }

    static AdRequestInfo getRequestParams(AdLoadRequest obj) {
        return obj.adRequestInfo;
    }

    static void forwardErrorToSuper(AdLoadRequest obj, String msg) {
        obj.superOnFailed(msg);
    }

    static AdData getAdDataForSource(AdLoadRequest obj) {
        return obj.adSession;
    }

    static AdData getAdDataForApp(AdLoadRequest obj) {
        return obj.adSession;
    }

    static AdData getAdDataForTarget(AdLoadRequest obj) {
        return obj.adSession;
    }

    private void superOnFailed(String message) {
        super.onFailed(message);
    }
}
