/*
 * Lays out the camera screen's controls and turns their clicks into camera actions reported to an
 * OnControlListener. onFinishInflate finds the views, gives each button its mode group and
 * starting index from the saved settings, and sets this view as the callback of each button. A
 * button click comes back through accept, which switches on the item's first value, acts, records
 * analytics, and may refuse the change. The shutter item starts an optional CountDownTimer; while
 * it runs, countingDown blocks every item whose first value is not 0. The view also relays theme,
 * rotation and filter events, and subscribes to EventBus between inflation and detach.
 */
package com.almevio.module.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.camera.controller.FilterPanelController;
import com.almevio.module.camera.controller.GestureHandler;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.activity.ShangDianActivity;
import com.bumptech.glide.Glide;
import com.selnorex.utils.ThreadHelper;
import com.library.gpuimage.GPUImageFilter;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AnalyticsTracker;
import unnamed.CameraHelper;
import unnamed.CameraSettings;
import unnamed.FilterItem;
import unnamed.FilterManager;
import unnamed.LocalResEntry;
import unnamed.MediaStoreQuery;
import unnamed.PairConstants;
import unnamed.ResourceKey;
import unnamed.Translations;

public class ControlPanelView extends ConstraintLayout implements GestureHandler.StyleSwitchListener, ControlPanelFilterView.FilterCallback, ControlPanelImgView.ModeFilter, ThemeChangeListener {
    private ControlPanelBgView bgView;
    private ControlPanelImgView closeButton;
    private ControlPanelImgView sizeModeButton;
    private ControlPanelImgView rotateButton;
    private ControlPanelImgView flashButton;
    private ControlPanelImgView timerButton;
    private ControlPanelImgView settingButton;
    private ControlPanelImgView filterButton;
    private AlbumImageView albumButton;
    private ControlPanelFilterView filterView;
    private TextView filterToast;
    private TakePhotoButton takePhotoButton;
    private SmallTakePhotoButton smallTakePhotoButton;

    private FilterPanelController filterPanelController;
    /**
     * Newest image found by showThumbnail's background query, passed to the listener when the
     * album button is pressed. It is null until that query finds one.
     */
    private MediaBean lastMedia;

    private OnControlListener controlListener;

    private CountDownTimer countDownTimer;
    /**
     * Set by the timer's first tick, cleared on finish or detach; accept reads it from the main
     * thread.
     */
    private volatile boolean countingDown;

    public ControlPanelView(Context context) {
        this(context, null, 0);
    }

    public ControlPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor only the inflated views appear; none of the wiring below runs.
        if (isInEditMode()) {
            return;
        }

        bgView = findViewById(R.id.bg_main);
        bgView.setCallback(this);
        // Restores the saved aspect ratio before the buttons are built.
        bgView.setModeIndex(CameraSettings.getRatio());

        Group groupPhoto = findViewById(R.id.group_photo);
        groupPhoto.setReferencedIds(new int[]{ R.id.ibtn_filter, R.id.ibtn_album, R.id.ibtn_take_photo});
        filterView = findViewById(R.id.panel_filter_view);
        filterView.setData(FilterManager.getInstance().loadFilterGroups(true));
        filterView.setCallback(this);
        filterView.setPosition(ControlPanelFilterView.FilterPosition.CAMERA);

        filterToast = findViewById(R.id.txt_filter_toast);

        filterPanelController = new FilterPanelController();
        filterPanelController.attach(this);

        initButtons();

        // This runs after initButtons and after filterPanelController is created, because it touches
        // every button and the controller. The saved ratio is also passed as the theme, so ratio 1
        // selects the dark colors.
        onThemeChanged(CameraSettings.getRatio());

        // Matched by the unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(ResourceKey event) {
        // When filter resources change, the parameter dialog is closed, the filter lists are
        // reloaded, and the listener gets the original filter.
        if (event.type == LocalResManager.ResType.FILTER) {
            filterView.dismissParamDialog();

            filterView.setData(FilterManager.getInstance().loadFilterGroups(true));
            if (controlListener != null) {
                controlListener.onFilterApplied(FilterManager.originalFilter.filter);
            }
        }
    }

    @Subscribe
    public void onEvent(LocalResEntry event) {
        if (event.type == LocalResManager.ResType.FILTER) {
            filterView.selectTabByKey(event.name);
        }
    }

    /**
     * Each button is given its mode group, a starting index and this view as callback, so every
     * click passes through accept before the button changes mode.
     */
    private void initButtons() {
        closeButton = findViewById(R.id.ibtn_close);
        closeButton.setItems(PairConstants.GROUP_0_0);
        closeButton.setCallback(this);

        sizeModeButton = findViewById(R.id.ibtn_size_mode);
        sizeModeButton.setItems(CameraSettings.getRatio(), PairConstants.GROUP_1);
        sizeModeButton.setCallback(this);

        rotateButton = findViewById(R.id.ibtn_rotate_camera);
        rotateButton.setItems(PairConstants.GROUP_2_0);
        rotateButton.setCallback(this);

        flashButton = findViewById(R.id.ibtn_flash);
        int flashModes = getCurrentFlashMode();
        // A saved flash mode of 3 is not used at start. It is moved one step forward, wrapping by
        // the number of flash modes, and saved.
        if (flashModes == 3) {
            flashModes = cycleFlashMode();
        }
        // On a front-facing camera the flash button starts at index 0, whatever the saved mode.
        flashButton.setItems(CameraHelper.isFrontFacing(CameraSettings.getCameraId()) ? 0 : flashModes, PairConstants.GROUP_3);
        flashButton.setCallback(this);

        timerButton = findViewById(R.id.ibtn_timer);
        timerButton.setItems(CameraSettings.getTimerMode(), PairConstants.GROUP_4);
        timerButton.setCallback(this);

        settingButton = findViewById(R.id.ibtn_setting);
        settingButton.setItems(PairConstants.GROUP_5_0);
        settingButton.setCallback(this);

        filterButton = findViewById(R.id.ibtn_filter);
        filterButton.setItems(PairConstants.GROUP_6_0);
        filterButton.setCallback(this);

        takePhotoButton = findViewById(R.id.ibtn_take_photo);
        takePhotoButton.setItems(PairConstants.GROUP_7_0);
        takePhotoButton.setCallback(this);

        smallTakePhotoButton = findViewById(R.id.ibtn_small_take_photo);
        smallTakePhotoButton.setItems(PairConstants.GROUP_7_0);
        smallTakePhotoButton.setCallback(this);

        albumButton = findViewById(R.id.ibtn_album);
        albumButton.setItems(PairConstants.GROUP_8_0);
        albumButton.setCallback(this);
    }

    private int getCurrentFlashMode() {
        return CameraSettings.getFlashMode();
    }

    public void setOnControlListener(OnControlListener listener) {
        controlListener = listener;
    }

    public void setFirstFilterItem(int position) {
        if (filterView != null) {
            filterView.setFirstFilterItem(position);
        }
    }

    @Override
    public boolean accept(PairConstants.IntPair from) {
        // Runs before the button changes mode and gets the item it is about to show. Returning
        // false keeps the button's current mode.
        if (countingDown && from.getFirst() != 0) {
            return false;
        }
        // Each case matches one button's group, for example 0 close, 1 size, 3 flash, 7 shutter
        // and 8 album. Most cases call controlListener without a null check, so it must be set
        // before any click.
        switch (from.getFirst()) {
            case 0:
                controlListener.onClose();
                break;
            case 1:
                bgView.cycleMode();
                // The item's second value is saved as the ratio; for example 1 is reported as 1:1
                // in applyRatio.
                CameraSettings.setRatio(from.getSecond());
                applyRatio(from.getSecond());
                break;
            case 2:
                // isFrontCamera is read before the switch happens. Leaving the front camera
                // restores the saved flash mode. Leaving the back camera forces flash off and
                // keeps the saved mode.
                if (controlListener.isFrontCamera()) {
                    controlListener.onFlashModeChanged(CameraSettings.FlashModes.names[getCurrentFlashMode()]);
                    flashButton.setModeIndex(getCurrentFlashMode());
                    AnalyticsTracker.reportCameraCam("back");
                } else {
                    controlListener.onFlashModeChanged(CameraSettings.FlashModes.names[0]);
                    flashButton.setModeIndex(0);
                    AnalyticsTracker.reportCameraCam("front");
                }
                controlListener.onCameraSwitched();
                break;
            case 3:

                // With the front camera the flash click is refused, so the button keeps its mode.
                if (controlListener.isFrontCamera()) {
                    return false;
                }

                // The saved flash mode moves forward on its own count. The button moves its own
                // index after accept returns true.
                int newMode = cycleFlashMode();
                String s = CameraSettings.FlashModes.names[newMode];
                controlListener.onFlashModeChanged(s);
                applyFlashMode(s);
                break;
            case 4:
                Translations.getTranslator("camera_time_c").report();
                CameraSettings.setTimerMode(from.getSecond());
                break;
            case 5:
                controlListener.onSettingsClicked();
                break;
            case 6:
                Translations.getTranslator("camera_filter_c").report();
                showFilterPanel();
                break;
            case 7:
                // Starts the timer, or calls onCountdownEnd at once if the timer is off, before
                // the analytics values below are collected.
                startCountdown();
                boolean frontCamera = controlListener.isFrontCamera();
                int ratio = CameraSettings.getRatio();
                // Ratio 1 maps to 1:1, 2 to full, and any other value to 3:4.
                String sratio = ratio == 1 ? "1:1" : ratio == 2 ? "full" : "3:4";
                String timerMode = "unknown";
                int mode = CameraSettings.getTimerMode();
                if (mode == PairConstants.GROUP_4_0.getSecond()) {
                    timerMode = "off";
                } else if (mode == PairConstants.GROUP_4_1.getSecond()) {
                    timerMode = "3s";
                } else if (mode == PairConstants.GROUP_4_2.getSecond()) {
                    timerMode = "5s";
                } else if (mode == PairConstants.GROUP_4_3.getSecond()) {
                    timerMode = "10s";
                }
                AnalyticsTracker.reportCameraTake(filterView.getCurrentFilter().name, frontCamera ? "front" : "back", sratio, CameraSettings.FlashModes.names[getCurrentFlashMode()], timerMode);
                break;
            case 8:
                // While a capture is in progress the album is not opened, but true is still
                // returned.
                if (CameraSettings.isCapturing()) {
                    break;
                }
                controlListener.onOpenAlbum(lastMedia);
                AnalyticsTracker.openCameraPhoto();
                break;
        }
        return true;
    }

    /**
     * Only reports analytics, because the listener already has the mode. Torch is reported as t
     * and unknown names are ignored.
     */
    private void applyFlashMode(String mode) {
        switch (mode) {
            case "off":
                AnalyticsTracker.reportCameraFlash("off");
                break;
            case "on":
                AnalyticsTracker.reportCameraFlash("on");
                break;
            case "auto":
                AnalyticsTracker.reportCameraFlash("auto");
                break;
            case "torch":
                AnalyticsTracker.reportCameraFlash("t");
                break;
            default:
                break;
        }
    }

    private void applyRatio(int ratio) {
        switch (ratio) {
            case 0:
                AnalyticsTracker.reportCameraSize("3:4");
                break;
            case 1:
                AnalyticsTracker.reportCameraSize("1:1");
                break;
            case 2:
                AnalyticsTracker.reportCameraSize("full");
                break;
        }
    }

    private int cycleFlashMode() {
        // If the saved mode is the last entry of FlashModes.values, the sum wraps to 0. The new
        // mode is saved before it is returned.
        int mode = (getCurrentFlashMode() + 1) % CameraSettings.FlashModes.values.length;
        CameraSettings.setFlashMode(mode);
        return mode;
    }

    private void startCountdown() {
        if (controlListener == null) {
            return;
        }
        filterView.dismissParamDialog();

        int countDownMode = CameraSettings.getTimerMode();
        // With the timer off no CountDownTimer is made and onCountdownEnd runs at once, so
        // countingDown stays false.
        if (countDownMode == PairConstants.GROUP_4_0.getSecond()) {
            controlListener.onCountdownEnd();
            return;
        }
        // A timer mode that matches none of the groups leaves millis at 0, so the timer lasts only
        // the extra 500 ms.
        long millis = 0L;
        if (countDownMode == PairConstants.GROUP_4_1.getSecond()) {
            millis = 3000L;
        } else if (countDownMode == PairConstants.GROUP_4_2.getSecond()) {
            millis = 5000L;
        } else if (countDownMode == PairConstants.GROUP_4_3.getSecond()) {
            millis = 10000L;
        }

        // The extra 500 ms and the 1000 ms interval place ticks between whole seconds. For a 3 s
        // timer, ticks near 3500, 2500 and 1500 ms truncate to 3, 2 and 1.
        countDownTimer = new CountDownTimer(millis + 500L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                countingDown = true;
                int second = (int) (millisUntilFinished / 1000);
                bgView.showToast(String.format(Locale.getDefault(), "%ds", second));
            }

            @Override
            public void onFinish() {
                countingDown = false;
                bgView.hideToast();
                // The listener hears about the countdown only after the timer finishes.
                controlListener.onCountdownEnd();
            }
        };
        countDownTimer.start();
    }

    public void showThumbnail(Bitmap thumbnail) {
        // Nothing on the album button changes while a capture is running.
        if (CameraSettings.isCapturing()) {
            return;
        }
        if (thumbnail != null) {
            // A given bitmap is scaled to the album button's measured size, so the button is
            // expected to have been laid out already.
            albumButton.setImageBitmap(Bitmap.createScaledBitmap(
                    thumbnail,
                    albumButton.getMeasuredWidth(),
                    albumButton.getMeasuredHeight(),
                    true));
        } else {
            // With no bitmap, the newest image in the output media file's folder is looked up off
            // the main thread. It is then loaded into the album button through post.
            ThreadHelper.executeConcurrent(new Runnable() {
                @Override
                public void run() {
                    final File file = CameraHelper.getOutputMediaFile(1);
                    if (file == null) {
                        return;
                    }
                    final List<MediaBean> media = MediaStoreQuery.loadImages(getContext(), file.getParent());
                    if (media != null && media.size() > 0) {
                        final MediaBean media0 = media.get(0);
                        // Written on the worker thread and read by case 8 of accept when the album
                        // is clicked.
                        lastMedia = media0;
                        try {
                            albumButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Glide.with(getContext())
                                                .load(media0.uri)
                                                .asBitmap()
                                                .override(albumButton.getMeasuredWidth(), albumButton.getMeasuredHeight())
                                                .into(albumButton);
                                    } catch (Exception e) {
                                        // ignore it
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // ignore it
                        }
                    }
                }
            });
        }
    }

    private void showFilterPanel() {
        filterPanelController.show();
    }

    public ControlPanelFilterView getPanelFilterView() {
        return filterView;
    }

    @Override
    public void onThemeChanged(int theme) {
        // filterButton and albumButton are not themed here; only the listed buttons, the filter
        // view and the controller get the value.
        closeButton.onThemeChanged(theme);
        sizeModeButton.onThemeChanged(theme);
        rotateButton.onThemeChanged(theme);
        flashButton.onThemeChanged(theme);
        timerButton.onThemeChanged(theme);
        settingButton.onThemeChanged(theme);
        takePhotoButton.onThemeChanged(theme);
        smallTakePhotoButton.onThemeChanged(theme);
        filterView.onThemeChanged(theme);
        // The same value also serves as the controller's aspect ratio and the listener's size
        // mode.
        filterPanelController.setAspectRatio(theme);
        if (controlListener != null) {
            controlListener.onSizeModeChanged(theme);
        }
    }

    public void rotateButtons(int angle) {
        // The two take-photo buttons are not rotated.
        closeButton.animateRotation(angle);
        sizeModeButton.animateRotation(angle);
        rotateButton.animateRotation(angle);
        flashButton.animateRotation(angle);
        timerButton.animateRotation(angle);
        settingButton.animateRotation(angle);
        filterButton.animateRotation(angle);
        albumButton.animateRotation(angle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is also cancelled, so onFinish cannot call the listener after the view leaves
        // the window.
        EventBus.getDefault().unregister(this);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countingDown = false;
        }
    }

    @Override
    public void onFilterSelected(FilterItem filter) {
        showFilterToast(filter.name);
        controlListener.onFilterApplied(filter.filter);
    }

    @Override
    public void onStoreClick() {
        ShangDianActivity.start(getContext(), ShangDianActivity.EnterStoreType.EDIT, 2);
    }

    private void showFilterToast(String name) {
        filterToast.setText(name);
        filterToast.setAlpha(1f);
        filterToast.setVisibility(View.VISIBLE);
        // Cancelling lets a quick second selection restart the fade; alpha was reset to 1 above so
        // the new name shows in full.
        filterToast.animate().cancel();
        filterToast.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                filterToast.setVisibility(View.GONE);
            }
        }).alpha(0f).setDuration(1000L).start();
    }

    public boolean dismissFilterPanel() {
        // Returns true only when it closed an open panel; isBusy relies on this.
        if (filterPanelController != null && filterPanelController.isShown()) {
            filterView.dismissParamDialog();
            filterPanelController.hide();
            return true;
        }
        return false;
    }

    @Override
    public boolean isBusy() {
        // Closes an open filter panel as a side effect and reports whether one was open.
        return dismissFilterPanel();
    }

    @Override
    public void nextStyle() {
        filterView.nextStyle();
    }

    @Override
    public void previousStyle() {
        filterView.previousStyle();
    }

    public interface OnControlListener {
        void onClose();
        void onSizeModeChanged(int sizeMode);
        void onCameraSwitched();
        void onCountdownEnd();

        void onSettingsClicked();

        void onOpenAlbum(MediaBean media);

        void onFilterApplied(GPUImageFilter filter);
        void onFlashModeChanged(String flashMode);

        boolean isFrontCamera();
    }
}
