/*
 * Shows a store resource's state (not downloaded, downloading with a percentage, or ready to
 * apply) and drives the moves between those states. A resource is bound either by key, id and
 * version, or by a plugin bean. refreshState looks up a valid local copy through LocalResManager
 * and any task in DLDownLoadManager, then picks state 0, 1 or 2 with matching colours and text. A
 * click applies a local copy by posting a LocalResEntry, shows the version dialog, puts paid items
 * behind a reward video, or starts a download. Download, reward and EventBus callbacks are
 * registered only while attached and are filtered to the bound resource.
 */
package com.almevio.module.store.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.almevio.camera.R;
import com.almevio.db.Filter;
import com.almevio.db.LocalResource;
import com.almevio.db.SavedItem;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.RewardManager;
import com.almevio.module.store.ResDownloader;
import com.quaberio.progressroundbutton.AnimDownloadProgressButton;
import com.elrerel.dlmodule.DLDownLoadManager;
import com.elrerel.dlmodule.DownloadListener;
import com.calleto.android.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AdManager;
import unnamed.ActivityStack;
import unnamed.AnalyticsTracker;
import unnamed.CacheEntry;
import unnamed.LocalResEntry;
import unnamed.PackageInstalledEvent;
import unnamed.PluginInfo;
import unnamed.ResourceKey;
import unnamed.StickerConfig;
import unnamed.FontHelper;

/**
 * 资源中心的下载/使用按钮
 *
 */

public class StoreDownloadButton extends AnimDownloadProgressButton implements View.OnClickListener, RewardManager.RewardListener, DownloadListener {

    /**
     * Lets the host veto an apply started by a click; performApply does not consult it.
     */
    public interface ApplyInterceptor {

        /**
         * Returning true stops applyResource before it posts the apply event or sends analytics.
         */
        boolean shouldIntercept();

    }

    /**
     * Label for state 0 when paid mode is on and resId is not yet rewarded; freeBtnStr is the
     * state 0 label otherwise, and applyStr is the state 2 label.
     */
    private String btnGetStr;
    private String freeBtnStr;
    private String applyStr;
    /**
     * Passed to the video dialog through setBannerUrl each time the dialog is shown.
     */
    private String videoHint;

    /**
     * Sent as eb_key1 in analytics and replaced by "unknown" when missing; some reports check only
     * for null, so there an empty name is sent as it is.
     */
    private String pageName;

    /**
     * 付费模式
     */
    private boolean paidMode;
    private VideoDialog videoDialog;
    private VersionDialog versionDialog;

    /**
     * Scene 1 is the store: it forces style 2, posts PackageInstalledEvent on completion, reports
     * ad event 1090 on download and uses the shop_detail analytics names.
     */
    private int applyFrom;

    private LocalResManager.ResType resType;
    private String resKey;
    private String resId;

    /**
     * 应用资源的拦截器
     */
    private ApplyInterceptor interceptor;
    /**
     * Compared with the app's per-type version integer in isVersionTooLow.
     */
    private int resVersion;

    /**
     * 是否来自bean
     */
    private boolean fromBean;
    private PluginInfo resBean;
    /**
     * Styles 1, 2 and 3 pick colour sets; any other value changes only the border colour.
     */
    private int buttonStyle = 2;

    /**
     * 本地已下载的资源
     */
    private SavedItem sticker;
    /**
     * At most one of sticker, filter and template is non-null, chosen by resType in
     * refreshState(true); a non-null one means the button is in the ready-to-apply state.
     */
    private Filter filter;
    private LocalResource template;

    public StoreDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the default style 2 colours before anything is bound, so the button draws correctly
        // before the first refresh.
        applyButtonStyle();
        setOnClickListener(this);

        getTextPaint().setTypeface(FontHelper.getTypeface());
    }

    public StoreDownloadButton(Context context) {
        this(context, null);
    }

    /**
     * 设置使用来源，1 表示商店
     *
     * @param scene 使用来源
     */
    public void setApplyFrom(int scene) {
        // With a null interceptor, every apply started by a click goes through.
        setApplyMode(scene, null);
    }

    public void setApplyMode(int applyFrom, ApplyInterceptor interceptor) {
        this.applyFrom = applyFrom;
        this.interceptor = interceptor;
        if (applyFrom == 1) {
            setButtonStyle(2);
        }
    }

    /**
     * 设置付费模式
     *
     * @param paidMode 开启/关闭
     * @param hint     付费文案提示
     */
    public void setPaidMode(boolean paidMode, String hint) {
        this.paidMode = paidMode;
        this.videoHint = hint;

        // Passes false so the cached local lookup is kept and only the state and label are
        // re-evaluated for the new paid flag.
        refreshState(false);
    }

    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
        applyButtonStyle();
    }

    /**
     * Idle and ready colours: the border colour is always set, while fill, text cover and text
     * colour depend on the style.
     */
    private void applyButtonStyle() {
        setProgressBtnBackgroundColor(getResources().getColor(R.color.download_btn_border));
        switch (buttonStyle) {
            case 1:
                setProgressBtnBackgroundSecondColor(getResources().getColor
                        (R.color.download_btn_fill_white));
                setTextCoverColor(getResources().getColor(R.color.download_btn_text_cover_white));
                setTextColor(getResources().getColor(R.color.download_btn_text_sameborder));
                invalidate();
                break;
            case 2:
                setProgressBtnBackgroundSecondColor(getResources().getColor
                        (R.color.download_btn_fill_sameborder));
                setTextCoverColor(getResources().getColor(R.color.download_btn_text_cover_white));
                setTextColor(getResources().getColor(R.color.download_btn_text_white));
                invalidate();
                break;
            case 3:
                setProgressBtnBackgroundSecondColor(getResources().getColor
                        (R.color.download_btn_fill_f6f6f6));
                setTextCoverColor(getResources().getColor(R.color.download_btn_text_cover_f6f6f6));
                setTextColor(getResources().getColor(R.color.download_btn_text_sameborder));
                invalidate();
                break;
        }
    }

    /**
     * Progress colours: every style uses the border-matching text colour, and style 2 uses the
     * white fill here rather than the border-coloured fill it uses in applyButtonStyle.
     */
    private void applyProgressStyle() {
        setProgressBtnBackgroundColor(getResources().getColor(R.color.download_btn_border));
        setTextColor(getResources().getColor(R.color.download_btn_text_sameborder));
        switch (buttonStyle) {
            case 1:
                setProgressBtnBackgroundSecondColor(getResources().getColor
                        (R.color.download_btn_fill_white));
                setTextCoverColor(getResources().getColor(R.color.download_btn_text_cover_white));
                invalidate();
                break;
            case 2:
                setProgressBtnBackgroundSecondColor(getResources().getColor
                        (R.color.download_btn_fill_white));
                setTextCoverColor(getResources().getColor(R.color.download_btn_text_cover_white));
                invalidate();
                break;
            case 3:
                setProgressBtnBackgroundSecondColor(getResources().getColor
                        (R.color.download_btn_fill_f6f6f6));
                setTextCoverColor(getResources().getColor(R.color.download_btn_text_cover_f6f6f6));
                invalidate();
                break;
        }
    }

    /**
     * 绑定要下载的资源
     *
     * @param type        资源类型
     * @param key         资源的key
     * @param resId       资源的id
     * @param resVersion  资源版本
     */
    public void bindResource(LocalResManager.ResType type, String key, String resId, int resVersion) {
        // Rebinding clears resBean, which onClick checks before anything else.
        fromBean = false;
        resBean = null;
        resType = type;
        resKey = key;
        this.resId = resId;
        this.resVersion = resVersion;

        refreshButtonTexts();
        // Passes true so the local copy of the newly bound resource is looked up again and no
        // stale one from an earlier binding is kept.
        refreshState(true);
    }

    /**
     * 设置统计用的当前页面名称
     */
    public void setStaticsPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * 直接绑定一个资源Bean
     *
     * @param type      资源类型
     * @param resBean 被绑定的Bean
     */
    public void bindBean(LocalResManager.ResType type, PluginInfo resBean) {
        resType = type;
        fromBean = true;
        this.resBean = resBean;
        // For a bean, the package name serves as resId, while resKey and resVersion keep whatever
        // values they held before; the state is forced to 2 with no lookup.
        resId = resBean.getPackageName();

        refreshButtonTexts();
        setState(2);
        setCurrentText(applyStr);
    }

    public void setBtnApplyStr(String applyStr) {
        this.applyStr = applyStr;
        refreshButtonTexts();
    }

    public void setBtnGetStr(String btnGetStr) {
        this.btnGetStr = btnGetStr;
        refreshButtonTexts();
    }

    public void setBtnFreeStr(String freeBtnStr) {
        this.freeBtnStr = freeBtnStr;
        refreshButtonTexts();
    }

    private void refreshButtonTexts() {
        // Each label falls back to its string resource when unset or empty, so setting one label
        // never blanks the others.
        applyStr = TextUtils.isEmpty(applyStr) ? getResources().getString(R.string.store_download_btn_1) : applyStr;
        btnGetStr = TextUtils.isEmpty(btnGetStr) ? getResources().getString(R.string.store_download_btn_2) : btnGetStr;
        freeBtnStr = TextUtils.isEmpty(freeBtnStr) ? getResources().getString(R.string.store_download_btn_3) : freeBtnStr;
    }

    /**
     * Finds the download task by the file key of resKey, then by the file key of resId's title. A
     * valid local copy wins and gives state 2. With no task, or a task that is not running, it
     * gives state 0 with the paid or free label. A running task gives state 1 with its progress.
     */
    private void refreshState(boolean readCache) {
        String fileKey = ResDownloader.fileKey(resKey);
        CacheEntry downloadTask = DLDownLoadManager.getInstance().findTask(fileKey);
        if (downloadTask == null) {//尝试通过资源id来取
            String inner = ResDownloader.fileKey(StickerConfig.titleForKey(resId));
            if (inner != null) {
                downloadTask = DLDownLoadManager.getInstance().findTask(inner);
            }
        }

        // When readCache is false, the previous lookup result stays, so only download state and
        // label change.
        if (readCache) {
            sticker = null;
            filter = null;
            template = null;
            if (resType == LocalResManager.ResType.STICKER) {
                sticker = LocalResManager.getInstance().findSticker(resId);
                // A copy whose resource is not valid is treated as not downloaded, so the button
                // offers a download again.
                if (sticker != null && !sticker.getResource().isValid()) {
                    sticker = null;//无效，相当于未下载
                }
            } else if (resType == LocalResManager.ResType.FILTER) {
                filter = LocalResManager.getInstance().findFilter(resId);
                if (filter != null && !filter.getResource().isValid()) {
                    filter = null;//无效，相当于未下载
                }
            } else if (resType == LocalResManager.ResType.TEMPLATE) {
                template = LocalResManager.getInstance().findTemplate(resId);
                if (template != null && !template.getResource().isValid()) {
                    template = null;//无效，相当于未下载
                }
            }
        }

        if (sticker != null || filter != null || template != null) {
            applyButtonStyle();
            setState(2);
            setCurrentText(applyStr);
        } else {
            if (downloadTask == null) {
                //下载任务不存在，恢复初始状态
                applyButtonStyle();
                setState(0);
                if (paidMode && !RewardManager.getInstance().isRewarded(resId)) {
                    setCurrentText(btnGetStr);
                } else {
                    setCurrentText(freeBtnStr);
                }
            } else {
                if (downloadTask.isDownloading()) {
                    applyProgressStyle();
                    //下载中，更新进度
                    setState(1);
                    // The percentage comes from byte counts: for example, 512 of 2048 bytes gives
                    // 25.
                    setProgress(downloadTask.getDownloadedSize() * 100f / downloadTask.getTotalSize());
                } else {
                    applyButtonStyle();
                    //下载未在进行，恢复初始状态
                    setState(0);
                    if (paidMode && !RewardManager.getInstance().isRewarded(resId)) {
                        setCurrentText(btnGetStr);
                    } else {
                        setCurrentText(freeBtnStr);
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each of these registrations is undone in onDetachedFromWindow, so detached buttons get
        // no callbacks.
        ResDownloader.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        RewardManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ResDownloader.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        RewardManager.getInstance().removeListener(this);
    }

    @Subscribe
    public void onEvent(ResourceKey key) {
        // A ResourceKey whose name equals resId makes the button read local storage again, for
        // example after the resource changes elsewhere.
        if (key.name != null && TextUtils.equals(key.name, resId)) {
            refreshState(true);
        }
    }

    @Override
    public void onStart(CacheEntry task) {
        if (!isSameResource(task)) {
            return;
        }

        // Only the colours change here; state and progress are set by onProgress and
        // startDownload.
        applyProgressStyle();
    }

    @Override
    public void onStop(CacheEntry task) {
        if (!isSameResource(task)) {
            return;
        }

        applyProgressStyle();
    }

    @Override
    public void onProgress(CacheEntry task, int progress) {
        if (!isSameResource(task)) {
            return;
        }

        // After the refresh, the reported value replaces the computed progress and text; for
        // example, 42 shows "42%".
        refreshState(false);

        setProgress(progress);
        setCurrentText(progress + "%");
    }

    @Override
    public void onFinish(CacheEntry task) {
        if (!isSameResource(task)) {
            return;
        }
        // The refresh does not read local storage, so the button cannot reach state 2 here;
        // onComplete is the callback that reads it.
        refreshState(false);
    }

    @Override
    public void onError(CacheEntry entry, int errorCode, String errorMsg) {
        if (!isSameResource(entry)) {
            return;
        }
        refreshState(false);
    }

    @Override
    public void onComplete(CacheEntry task) {
        if (!isSameResource(task)) {
            return;
        }

        // Reads local storage again so the finished resource switches the button to state 2.
        refreshState(true);
        if (applyFrom == 1) {
            EventBus.getDefault().post(new PackageInstalledEvent(resId));
        }
    }

    /**
     * A task belongs to this button when StickerConfig.matchesPackage accepts its name for resId,
     * or when its name equals resKey exactly; a null task or name never matches.
     */
    private boolean isSameResource(CacheEntry task) {
        if (task == null || task.getName() == null) {
            return false;
        }
        if (StickerConfig.matchesPackage(resId, task.getName())) {
            return true;
        } else if (TextUtils.equals(task.getName(), resKey)) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A bound bean is always applied straight away, with no version, download or payment
        // checks.
        if (resBean != null) {
            applyResource(true);
            return;
        }

        // Checked before the local copy, so a resource too new for this app can't be applied or
        // downloaded.
        if (isVersionTooLow()) {
            if (versionDialog == null) {
                versionDialog = new VersionDialog(getContext());
            }
            if (!versionDialog.isShowing()) {
                versionDialog.show();
            }
        } else {
            // From here: apply a valid local copy; with network, either gate a paid, unrewarded
            // item behind the video or start the download; without network, show a toast.
            if (filter != null || sticker != null || template != null) {
                //已经下载，直接使用
                applyResource(true);
                return;
            }

            if (NetworkUtils.isNetworkAvailable(getContext())) {
                //付费模式，且未付费
                if (paidMode && !RewardManager.getInstance().isRewarded(resId)) {
                    AnalyticsTracker.getTranslator("video_get_c")
                            .put("eb_key1", TextUtils.isEmpty(pageName) ?
                                    "unknown" : pageName)
                            .put("eb_key2", resId)
                            .send();
                    showVideoDialog();
                    return;
                }

                startDownload();
                reportDownloadClick();
            } else {
                Toast.makeText(getContext(), R.string.download_fail, Toast.LENGTH_SHORT).show();
                // Without network, a click is still reported as a download click, but only when
                // the item is free or already rewarded.
                if ((!paidMode || RewardManager.getInstance().isRewarded(resId))) {
                    reportDownloadClick();
                }
            }
        }
    }

    /**
     * Scene 1 reports shop_detail_download_c and treats an empty page name as unknown; other
     * scenes report shop_download_c and check only for null.
     */
    private void reportDownloadClick() {
        if (applyFrom == 1) {
            AnalyticsTracker.getTranslator("shop_detail_download_c")
                    .put("eb_key1", TextUtils.isEmpty(pageName) ?
                            "unknown" : pageName)
                    .put("eb_key2", resId)
                    .send();
        } else {
            AnalyticsTracker.getTranslator("shop_download_c")
                    .put("eb_key1", pageName == null ?
                            "unknown" : pageName)
                    .put("eb_key2", resId)
                    .send();
        }
    }

    /**
     * Needs a live top activity, because the reward ad is loaded and shown on it. The dialog is
     * created once and reused, so its callback keeps the activity captured on the first call.
     */
    private void showVideoDialog() {
        final Activity activity = ActivityStack.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (videoDialog == null) {
            videoDialog = new VideoDialog(getContext());
            videoDialog.setCallback(new VideoDialog.VisibilityListener() {
                @Override
                public void onDismiss() {
                    AnalyticsTracker.getTranslator("video_detail_s")
                            .put("eb_key1", TextUtils.isEmpty(pageName) ?
                                    "unknown" : pageName)
                            .put("eb_key2", resId)
                            .send();
                }

                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // Hiding the dialog, rather than dismissing it, is what starts the reward ad
                    // for resId.
                    if (!visible) {
                        //激活激励视频
                        AnalyticsTracker.getTranslator("video_detail_yes_c")
                                .put("eb_key1", TextUtils.isEmpty(pageName) ?
                                        "unknown" : pageName)
                                .put("eb_key2", resId)
                                .send();
                        RewardManager.getInstance().showRewardAd(activity, resId);
                    }
                }
            });
        }
        if (!videoDialog.isShowing()) {
            videoDialog.show();
        }
        videoDialog.setBannerUrl(videoHint);

        // The reward ad is loaded each time this runs, while the dialog is being shown.
        RewardManager.getInstance().loadRewardAd(activity);
    }

    @Override
    public void onReward(String unitId, boolean reward) {
        // Reward callbacks are shared by every attached button, so only the one bound to the
        // rewarded id starts a download.
        if (TextUtils.equals(unitId, resId)) {
            startDownload();
        }
    }

    private void startDownload() {
        // Acts only from state 0; repeated clicks or rewards during a download or when ready do
        // nothing.
        if (getState() != 0) {
            return;
        }

        String fileKey = ResDownloader.fileKey(resKey);
        CacheEntry downloadTask = DLDownLoadManager.getInstance().findTask(fileKey);
        if (downloadTask == null) {//尝试通过资源id来取
            String inner = ResDownloader.fileKey(StickerConfig.titleForKey(resId));
            if (inner != null) {
                downloadTask = DLDownLoadManager.getInstance().findTask(inner);
            }
        }
        //需要下载
        if (downloadTask == null || !downloadTask.isDownloading()) {
            ResDownloader.getInstance().download(resType, resKey, resId, null);
            applyProgressStyle();
            setState(1);
            setProgress(0);
            setCurrentText("0%");
        }
        if (applyFrom == 1) {
            // This event is reported whenever the state was 0, even if a running task meant no new
            // download was started.
            AdManager.getInstance().reportEvent(1090);
        }
    }

    private void applyResource(boolean shouldIntercepted) {
        // Only click-driven applies can be vetoed; performApply passes false.
        if (shouldIntercepted && interceptor != null && interceptor.shouldIntercept()) {
            return;
        }

        // The apply itself is delegated to whoever handles LocalResEntry on EventBus, keyed by
        // scene, type and id.
        EventBus.getDefault().post(new LocalResEntry(applyFrom, resType, resId));

        if (applyFrom == 1) {
            AnalyticsTracker.getTranslator("shop_detail_apply_c")
                    .put("eb_key1", TextUtils.isEmpty(pageName) ?
                            "unknown" : pageName)
                    .put("eb_key2", resId)
                    .send();
        } else {
            AnalyticsTracker.getTranslator("shop_apply_c")
                    .put("eb_key1", pageName == null ?
                            "unknown" : pageName)
                    .put("eb_key2", resId)
                    .send();
        }
    }

    /**
     * Applies the bound resource for the host and skips the interceptor.
     */
    public void performApply() {
        applyResource(false);
    }

    /**
     * True when the resource's version is above the highest version this app supports for its
     * type; for example, resVersion 3 with sticker_version 2 gives true. Unknown types give false.
     */
    private boolean isVersionTooLow() {
        if (resType == LocalResManager.ResType.STICKER) {
            return resVersion > getResources().getInteger(R.integer.sticker_version);
        } else if (resType == LocalResManager.ResType.FILTER) {
            return resVersion > getResources().getInteger(R.integer.filter_version);
        } else if (resType == LocalResManager.ResType.TEMPLATE) {
            return resVersion > getResources().getInteger(R.integer.template_version);
        }
        return false;
    }

}
