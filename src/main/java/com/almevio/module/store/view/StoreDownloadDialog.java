/*
 * Presents a store resource in a dialog with a banner, optional tips text, and either an unlock
 * button that requests a reward ad or a download button bound to the resource. DialogBuilder
 * gathers settings and build copies them into a new dialog. When the dialog is shown, onCreate
 * finds the views and calls updateViews, which chooses a layout from displayMode, rewardMode and
 * whether RewardManager already reports the content as rewarded. While attached, the dialog
 * listens to RewardManager. An onReward call carrying the matching content id reruns updateViews
 * as unlocked.
 */
package com.almevio.module.store.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.RewardManager;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

import unnamed.ActivityStack;
import unnamed.AnalyticsTracker;
import unnamed.ScreenUtils;

// Dialog for downloading a store resource, optionally behind a reward step
@SuppressWarnings("WeakerAccess")
public class StoreDownloadDialog extends Dialog
        implements View.OnClickListener, RewardManager.RewardListener {
    /**
     * AUTO, the default, lets rewardMode choose between the lock and download layouts. UNLOCK goes
     * straight to the download layout, and LOCK shows the unlock button.
     */
    private static final int DISPLAY_MODE_AUTO = 3;
    private static final int DISPLAY_MODE_LOCK = 2;
    private static final int DISPLAY_MODE_UNLOCK = 1;

    /**
     * Set in onCreate only when the top activity exists and is not finishing; while null, every
     * reward-ad request is skipped.
     */
    private WeakReference<Activity> activityRef;
    private int displayMode = DISPLAY_MODE_AUTO;
    private DialogCallback callback;

    private String pageName;
    private String applyText;
    private String bannerUrl;
    private String messageText;
    /**
     * updateViews prefers messageText, then a nonzero messageResId, then styledMessage; the first
     * one present wins.
     */
    private @StringRes int messageResId;
    private SpannableStringBuilder styledMessage;

    // rewarded information
    private boolean rewardMode; // extra reward requirement
    private LocalResManager.ResType resType;
    private String resourceKey;
    private String contentId;   // used for reward lookup and statistics

    private int applyFrom;
    private int sourceType;

    private View downloadLayout;
    private StoreDownloadButton downloadButton;
    private TextView tipsView;
    private ImageView bannerView;
    private View unlockButton;
    private LinearLayout outsideLayout;

    private StoreDownloadDialog(@NonNull Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_store_download);

        final Window window = getWindow();
        // -1 is MATCH_PARENT, so the dialog spans the window width.
        if (window != null) window.setLayout(-1, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);

        final Activity activity = ActivityStack.getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            activityRef = new WeakReference<>(activity);
        }

        findViewById(R.id.close_view).setOnClickListener(this);
        bannerView = findViewById(R.id.dialog_banner);
        outsideLayout = findViewById(R.id.ly_outside);
        unlockButton = findViewById(R.id.unlock_btn);
        unlockButton.setOnClickListener(this);
        downloadLayout = findViewById(R.id.download_layout);
        tipsView = findViewById(R.id.tips);
        tipsView.setVisibility(View.GONE);

        // load the banner image
        Glide.with(getContext()).load(bannerUrl)
                .placeholder(R.drawable.icon_photo_default).into(bannerView);

        downloadButton = findViewById(R.id.download_btn);
        // Button settings must be applied before updateViews, which calls bindResource on this
        // button.
        downloadButton.setButtonStyle(2);
        downloadButton.setApplyFrom(applyFrom);
        downloadButton.setStaticsPageName(pageName);
        if (!TextUtils.isEmpty(applyText)) downloadButton.setBtnApplyStr(applyText);

        // skip the reward step if the content was already rewarded
        if (RewardManager.getInstance().isRewarded(contentId)) {
            // Forcing UNLOCK means even a dialog built in LOCK mode opens straight to the download
            // layout. It also skips any ad request.
            displayMode = DISPLAY_MODE_UNLOCK;
            updateViews(true);
        } else {
            updateViews(false);
        }
    }

    /**
     * isUnlocked matters in two cases. In LOCK mode, false requests a reward ad at once. In AUTO
     * with rewardMode, it decides between the download layout (true) and the unlock layout plus an
     * ad request (false).
     */
    private void updateViews(boolean isUnlocked) {
        boolean hasMessage = false;
        if (!TextUtils.isEmpty(messageText)) {
            tipsView.setText(messageText);
            hasMessage = true;
        } else if (messageResId != 0) {
            tipsView.setText(messageResId);
            hasMessage = true;
        } else if (styledMessage != null) {
            tipsView.setText(styledMessage);
            hasMessage = true;
        }

        if (displayMode == DISPLAY_MODE_UNLOCK) {
            // Clearing rewardMode makes any later onReward call return early.
            rewardMode = false;
            if (hasMessage) tipsView.setVisibility(View.VISIBLE);
            unlockButton.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            downloadButton.bindResource(resType, resourceKey, contentId, sourceType);
        } else if (displayMode == DISPLAY_MODE_LOCK) {
            // Set regardless of what the builder passed, so onReward still reacts while this
            // layout is up.
            rewardMode = true;
            // The default reward text is used only when none of the three message sources was
            // given.
            if (!hasMessage) tipsView.setText(R.string.dialog_reward_msg_1);
            tipsView.setVisibility(View.VISIBLE);
            unlockButton.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);
            if (!isUnlocked) {
                final Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity != null && !activity.isFinishing()) {
                    // This automatic request uses the one-argument overload, without the content
                    // id that the unlock button passes.
                    RewardManager.getInstance().showRewardAd(activity);
                }
            }
        } else if (rewardMode) {
            // Reached only in AUTO mode with rewardMode set.
            if (isUnlocked) {
                tipsView.setVisibility(View.GONE);
                unlockButton.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                downloadButton.bindResource(resType, resourceKey, contentId, sourceType);
            } else {
                if (!hasMessage) tipsView.setText(R.string.dialog_reward_msg_1);
                tipsView.setVisibility(View.VISIBLE);
                unlockButton.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                final Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity != null && !activity.isFinishing()) {
                    RewardManager.getInstance().showRewardAd(activity);
                }
            }
        } else {
            // Plain download layout: AUTO without a reward requirement.
            if (hasMessage) tipsView.setVisibility(View.VISIBLE);
            unlockButton.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
            downloadButton.bindResource(resType, resourceKey, contentId, sourceType);
        }

        // Each branch above leaves either the unlock button or the download layout visible, and
        // the padding is never reset on later calls.
        if (hasVisibleView(tipsView, unlockButton, downloadLayout)) {
            outsideLayout.setPadding(0, 0, 0, ScreenUtils.dpToPx(20.0F));
        }
    }

    /**
     * Accepts a null array and skips null entries, returning true at the first visible view.
     */
    private boolean hasVisibleView(View... views) {
        if (views != null) {
            for (View view : views) {
                if (view != null && view.getVisibility() == View.VISIBLE) return true;
            }
        }
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so onShown fires each time the dialog's window is attached.
        if (callback != null) callback.onShown();
        // Logs a show event; an empty page name is reported as "unknown".
        AnalyticsTracker.getTranslator("video_detail_s")
                .put("eb_key1", TextUtils.isEmpty(pageName) ? "unknown" : pageName)
                .put("eb_key2", contentId)
                .send();
        // Registered on attach and removed on detach, so the shared RewardManager only notifies
        // the dialog while it is on screen.
        RewardManager.getInstance().addListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RewardManager.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_view:
                // A callback, when present, takes over closing; this class dismisses itself only
                // without one.
                if (callback != null) callback.onCloseRequested(this);
                else dismiss();
                break;
            case R.id.unlock_btn:
                AnalyticsTracker.getTranslator("video_detail_yes_c")
                        .put("eb_key1", TextUtils.isEmpty(pageName) ? "unknown" : pageName)
                        .put("eb_key2", contentId)
                        .send();
                final Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity != null && !activity.isFinishing()) {
                    // Passing contentId here lets onReward match the result against the same id.
                    RewardManager.getInstance().showRewardAd(activity, contentId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReward(String adUnitId, boolean success) {
        // Results are ignored once rewardMode is off, for example after the UNLOCK branch of
        // updateViews has cleared it.
        if (!rewardMode) return;
        // TextUtils.equals treats two nulls as equal, so a null content id also matches a null ad
        // unit id.
        if (TextUtils.equals(adUnitId, contentId)) {
            // In AUTO mode this switches to the download layout. With displayMode LOCK it redraws
            // the lock layout without a new ad request.
            updateViews(true);
        }
    }

    private void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    private void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    private void setBannerUrl(String url) {
        bannerUrl = url;
    }

    /**
     * The adUnitId argument is stored as contentId, which serves reward matching, the rewarded
     * check in onCreate and analytics.
     */
    private void setDownloadInfo(LocalResManager.ResType resType, String resourceKey, String adUnitId, int sourceType) {
        this.resType = resType;
        this.resourceKey = resourceKey;
        contentId = adUnitId;
        this.sourceType = sourceType;
    }

    private void setMessageText(String text) {
        messageText = text;
    }

    private void setMessageResId(@StringRes int messageResId) {
        this.messageResId = messageResId;
    }

    private void setStyledMessage(SpannableStringBuilder builder) {
        styledMessage = builder;
    }

    private void setRewardMode(boolean mode) {
        rewardMode = mode;
    }

    private void setApplyText(String text) {
        applyText = text;
    }

    private void setApplyFrom(int applyFrom) {
        this.applyFrom = applyFrom;
    }

    private void setPageName(String name) {
        pageName = name;
    }

    public interface DialogCallback {
        void onShown();

        void onCloseRequested(Dialog dialog);
    }

    /**
     * Fields left unset reach the dialog as null, 0 or false. Display mode and applyFrom are not
     * stored here; they come from build's arguments.
     */
    public static class DialogBuilder {
        private String bannerUrl;
        private DialogCallback callback;
        private String messageText;
        private SpannableStringBuilder styledMessage;
        private @StringRes int messageResId;
        private boolean rewardMode;
        private LocalResManager.ResType resType;
        private String resourceKey;
        private String contentId;
        private int sourceType;
        private String applyText;
        private String pageName;

        /**
         * Each call creates a new, unshown dialog from the builder's current values, so the
         * builder can be reused. Views and reward checks happen only once the caller shows the
         * dialog and onCreate runs.
         */
        public StoreDownloadDialog build(Context context, int displayMode, int applyFrom) {
            StoreDownloadDialog dialog = new StoreDownloadDialog(context);
            dialog.setDisplayMode(displayMode);
            dialog.setApplyFrom(applyFrom);
            dialog.setCallback(callback);
            dialog.setBannerUrl(bannerUrl);
            dialog.setApplyText(applyText);
            dialog.setMessageText(messageText);
            dialog.setMessageResId(messageResId);
            dialog.setStyledMessage(styledMessage);
            dialog.setRewardMode(rewardMode);
            dialog.setDownloadInfo(resType, resourceKey, contentId, sourceType);
            dialog.setPageName(pageName);
            return dialog;
        }

        /**
         * adUnitId becomes the dialog's contentId, which must equal the id later passed to
         * onReward for the unlock to happen.
         */
        public DialogBuilder setDownloadInfo(
                LocalResManager.ResType type, String resKey, String adUnitId, int sourceType) {
            this.resType = type;
            this.resourceKey = resKey;
            this.contentId = adUnitId;
            this.sourceType = sourceType;
            return this;
        }

        public DialogBuilder setBannerUrl(String url) {
            this.bannerUrl = url;
            return this;
        }

        public DialogBuilder setRewardMode(boolean mode) {
            this.rewardMode = mode;
            return this;
        }

        public DialogBuilder setApplyText(String applyText) {
            this.applyText = applyText;
            return this;
        }

        public DialogBuilder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }
    }
}
