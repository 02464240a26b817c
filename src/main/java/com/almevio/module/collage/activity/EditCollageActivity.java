/*
 * Runs the collage editor. It reads a list of photos from the launching intent, decodes them off
 * the main thread and lays them into a template chosen by photo count. Whenever the global filter,
 * the adjustment or a per-photo filter changes, it runs the photos through GPU filters again. The
 * photos are held in two lists that line up by index, mediaBeans and bitmaps, plus a map of
 * per-photo filters. Background jobs work on copies of these and, back on the main thread, start
 * over if the lists changed in the meantime. Bottom bars are inflated from view stubs on first
 * use, and sticker, text and mosaic overlays are stacked over the collage and merged into the
 * saved image.
 */
package com.almevio.module.collage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevio.camera.R;
import com.almevio.module.additive.view.AdditiveView;
import com.almevio.module.camera.view.LongTimeLoadingView;
import com.almevio.module.collage.bean.AspectRatio;
import com.almevio.module.collage.bean.Outline;
import com.almevio.module.collage.view.CollageBgBarView;
import com.almevio.module.collage.view.CollageBorderBarView;
import com.almevio.module.collage.view.CollageChooseBarView;
import com.almevio.module.collage.view.CollageEditListener;
import com.almevio.module.collage.view.CollageLayout;
import com.almevio.module.collage.view.CollagePictureFilterDialog;
import com.almevio.module.collage.view.CollageRotateDialog;
import com.almevio.module.collage.view.CollageScaleDragView;
import com.almevio.module.collage.view.CollageView;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.view.AdjustBarView;
import com.almevio.module.edit.view.ContrastView;
import com.almevio.module.edit.view.EditBarView;
import com.almevio.module.edit.view.EditTopBarView;
import com.almevio.module.edit.view.FilterBarView;
import com.almevio.module.edit.view.HistoryView;
import com.almevio.module.edit.view.MosaicBarView;
import com.almevio.module.edit.view.StickerAdditiveView;
import com.almevio.module.edit.view.StickerChooseBarView;
import com.almevio.module.edit.view.TextAdditiveView;
import com.almevio.module.edit.view.TextChooseBarView;
import com.almevio.module.edit.view.ValueChangeListener;
import com.almevio.module.edit.view.base.BaseBarView;
import com.almevio.module.edit.view.mosaic.MosaicView;
import com.almevio.module.gallery.controller.AlbumActivity;
import com.almevio.module.share.controller.IntentFrom;
import com.almevio.module.share.controller.PhotoShareActivity;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.activity.ShangDianActivity;
import com.bumptech.glide.Glide;
import com.quaberio.base.OneActivity;
import com.app.exif.ExifTag;
import com.app.exif.ExifWriter;
import com.selnorex.utils.BitmapUtils;
import com.selnorex.utils.ThreadHelper;
import com.selnorex.utils.ViewUtils;
import com.library.gpuimage.GPUImage;
import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.GPUImageFilterGroup;
import com.library.gpuimage.GPUImageFilterGroupOptimize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.PlacementStrategy;

import unnamed.AdEventListener;
import unnamed.AdInfo;
import unnamed.AdManager;
import unnamed.AdjustFilter;
import unnamed.CameraHelper;
import unnamed.CollageController;
import unnamed.CollageData;
import unnamed.Converter;
import unnamed.EmptyAdListener;
import unnamed.FilterManager;
import unnamed.IntHolder;
import unnamed.LoadingDialog;
import unnamed.LocalResEntry;
import unnamed.NormalDialog;
import unnamed.ResourceKey;
import unnamed.ScreenUtils;
import unnamed.Translations;

/**
 * Each bar built in inflateBar registers this activity as its listener, so template, ratio,
 * border, background, filter and adjust changes all arrive through the callback methods below.
 */
public class EditCollageActivity extends OneActivity implements CollageBgBarView.OnCollageBgChangeListener,
        CollageBorderBarView.OnRoundSizeChangeListener, CollageBorderBarView.OnBorderSizeChangeListener,
        CollageChooseBarView.OnRatioChangeListener, CollageChooseBarView.OnCollageTemplateSelectedListener,
        AdjustBarView.OnAdjustChangedListener, EditBarView.OnEditBarClickListener, EditTopBarView.TopBarCallback,
        FilterBarView.FilterChangedListener, ValueChangeListener, ShangDianActivity.StoreEnterListener {

    /**
     * Taken from collageLayout in initViews, so it is null until initViews has run; it holds the
     * template, spacing, background and the bitmaps shown in the collage.
     */
    private CollageController collageController;
    /**
     * Built on the first delete tap and reused afterwards, so its confirm callback must read the
     * current selection when it fires rather than capture it.
     */
    private NormalDialog deleteDialog;

    /**
     * Global filter from the filter bar. It is applied to every photo ahead of the adjustment and
     * the per-photo filter, and it is cleared when filter resources change.
     */
    GPUImageFilter selectedFilter;
    /**
     * Replaced in readIntentData by the intent's list. Entry i pairs with entry i of bitmaps, and
     * the add paths cap it at 12 photos.
     */
    ArrayList<MediaBean> mediaBeans = new ArrayList<>();
    /**
     * Unfiltered decoded photos. shouldIntercept builds filtered copies from these and hands them
     * to the controller without storing them here, and reloadCollage swaps in a whole new list.
     */
    List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Per-photo filters chosen in the filter dialog, keyed by MediaBean. Because it is a HashMap,
     * lookups rely on MediaBean's equals and hashCode.
     */
    Map<MediaBean, GPUImageFilter> mediaFilters = new HashMap<>();

    private ViewGroup rootLayout;
    private View contentZone;
    private FrameLayout contentPlaceholder;
    private ContrastView contrastView;
    private HistoryView historyView;

    private EditBarView editBarView;
    private EditTopBarView editTopBar;

    private CollageChooseBarView collageChooseBar;
    private CollageBgBarView collageBgBar;
    private CollageBorderBarView collageBorderBar;
    private StickerChooseBarView stickerChooseBar;
    private TextChooseBarView textChooseBar;
    private AdjustBarView adjustBar;
    private MosaicBarView mosaicBar;
    private FilterBarView filterBar;

    /**
     * Blank ARGB_8888 bitmap the size of collageLayout, created on the first layout pass and used
     * as the base image for the sticker, text and mosaic overlays; saveCollage reassigns it while
     * merging them.
     */
    private Bitmap editBitmap;
    /**
     * Id last passed to openBar. switchBar compares a new bar with it and skips clearing and
     * preparing overlays when the bar is already current.
     */
    private int currentBarId;

    private StickerAdditiveView stickerView;
    private TextAdditiveView textAdditiveView;
    private MosaicView mosaicView;

    /**
     * Template position, spacing and border values are kept only so saveCollage can report them;
     * the default of 25 matches the spacing set in initViews.
     */
    private int layoutIndex;
    private int sliderValue = 25;
    private int roundSize;

    private View swapPhotoHint;
    private View menuContent;
    private View editMenu;
    private View editMenuBack, menuSwap, deleteMenuItem;
    private View controlZone;

    private CollageRotateDialog rotateDialog;
    private CollagePictureFilterDialog collageFilterView;
    /**
     * Set in onPause and cleared in onResume. While it is set, incoming resource events are parked
     * in the two fields below, and only the latest event of each kind is kept.
     */
    private boolean paused;
    private LocalResEntry pendingResUpdate;
    private ResourceKey pendingResEvent;

    private CollageScaleDragView collageCoverView;
    /**
     * Touch point recorded when a cell drag starts; onTranslate passes offsets from it to the
     * cover view.
     */
    private float touchX;
    private float touchY;
    private CollageView selectedCollageView;

    /**
     * Stored as an IntentFrom ordinal and turned back into the enum with IntentFrom.values() in
     * showShareDialog, so the intent extra must be a valid ordinal.
     */
    private int intentType = IntentFrom.NORMAL.ordinal();
    private String enterFuncData;
    private int contentPaddingLeft;

    private CollageLayout collageLayout;
    LongTimeLoadingView loadingView;
    private Handler handler2 = new Handler();

    /**
     * Created in readIntentData and used from worker runnables in onActivityResult and
     * shouldIntercept.
     */
    GPUImage gpuImage;
    private String currentPageName = "collage";

    /**
     * Null until the adjust bar is prepared or reports a change; while null it is left out of
     * every filter group.
     */
    private AdjustFilter adjustParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide's memory cache is cleared and a collection is requested before the layout and the
        // full-size photos are loaded.
        Glide.get((Context) this).clearMemory();
        System.gc();

        setContentView(R.layout.activity_collage_edit);

        // initViews must come first, because readIntentData attaches a layout listener to
        // collageLayout, which is only found there.
        initViews();
        EventBus.getDefault().register(this);
        // Without an intent or a photo list the activity closes at once, and the ad listener is
        // registered only when the data was read.
        boolean dataOK = readIntentData();
        if (!dataOK) {
            finish();
        } else {
            AdManager.getInstance().addListener(1004, adCloseListener);
            AdManager.getInstance().preload(1004);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration made in onCreate, so no events reach the finished
        // activity.
        EventBus.getDefault().unregister(this);
        AdManager.getInstance().removeListener(1004, adCloseListener);
    }

    @Subscribe
    public void onEvent(IntHolder intHolder) {
        // Any IntHolder event whose value is not 1 closes the editor.
        if (intHolder.value != 1) {
            finish();
        }
    }

    @Subscribe
    public void onEvent(LocalResEntry localResEntry) {
        // Template entries are ignored. Sticker and filter entries open their bar, and any other
        // type leaves barId at 0, so switchBar only records the name.
        if (localResEntry.type == LocalResManager.ResType.TEMPLATE) {
            return;
        }

        // While paused the entry is parked and replayed by onResume; a later entry replaces an
        // earlier one.
        if (paused) {
            pendingResUpdate = localResEntry;
            return;
        }

        int barId = 0;
        if (localResEntry.type == LocalResManager.ResType.STICKER) {
            barId = R.id.sticker_choose_bar;

        } else if (localResEntry.type == LocalResManager.ResType.FILTER) {
            barId = R.id.filter_bar;
        }

        switchBar(barId, localResEntry.name);
    }

    @Subscribe
    public void onEvent(ResourceKey resourceKey) {

        // Parked like a LocalResEntry while paused; only the latest key survives until onResume.
        if (paused) {
            pendingResEvent = resourceKey;
            return;
        }

        if (resourceKey.type == LocalResManager.ResType.STICKER) {
            if (stickerChooseBar != null) {
                stickerChooseBar.initController();
            }
        }

        // A filter resource change drops every per-photo filter and the global filter, rebuilds
        // the filter lists of the bar and the dialog, and then reprocesses the photos.
        if (resourceKey.type == LocalResManager.ResType.FILTER) {
            mediaFilters.clear();
            selectedFilter = null;
            if (filterBar != null) {
                filterBar.initController();
            }
            if (collageFilterView != null) {
                collageFilterView.refreshFilterBar();
            }
            // If a FILTER entry is still parked, onResume handles it next and switchBar calls
            // shouldIntercept itself, so running it here as well would only repeat the work.
            if (pendingResUpdate == null || pendingResUpdate.type != LocalResManager.ResType.FILTER) {
                shouldIntercept();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // The ResourceKey is replayed first, while pendingResUpdate is still set, which is what
        // lets the check in onEvent(ResourceKey) see the parked entry; both fields are cleared
        // only after both replays.
        if (pendingResEvent != null) {
            onEvent(pendingResEvent);
        }
        if (pendingResUpdate != null) {
            onEvent(pendingResUpdate);
        }
        pendingResEvent = null;
        pendingResUpdate = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until onResume, resource events are parked instead of being applied to the
        // views.
        paused = true;
    }

    private void initViews() {
        TextView toolbarTitle = findViewById(R.id.edit_top_bar_title);
        toolbarTitle.setText(R.string.collage_top_bar_title);

        rootLayout = findViewById(R.id.edit_root);
        contentZone = findViewById(R.id.content_zone);
        contentPaddingLeft = contentZone.getPaddingLeft();
        contentPlaceholder = findViewById(R.id.edit_content_placeholder);
        contrastView = findViewById(R.id.contrast_view);
        historyView = findViewById(R.id.history_layout);

        collageLayout = findViewById(R.id.collage_view);
        // The edit listener is attached before the controller is read, so cell choose, move and
        // swap callbacks reach collageListener from the start.
        collageLayout.setCollage(collageListener);
        collageController = collageLayout.getCollageController();
        // -1 as an ARGB int has every bit set, which is opaque white.
        collageController.setBackgroundColor(-1);
        // Initial spacing of 25, the same value sliderValue starts with, so the saved stats match
        // the screen until the border bar changes it.
        collageController.setSpacing(25);
        collageController.setMode(1);
        collageCoverView = findViewById(R.id.collage_cover);
        collageCoverView.setListener(scaleDragListener);

        editBarView = findViewById(R.id.edit_bar_view);
        editBarView.setBarType(EditBarView.BarType.COLLAGE);
        editBarView.setOnEditBarClickListener(this);
        editTopBar = findViewById(R.id.edit_top_bar);
        editTopBar.setOnEditTopBarClickListener(this);

        loadingView = findViewById(R.id.loading_animation);
        // Clickable and focusable, so while it is visible it takes touches instead of the views
        // under it.
        loadingView.setClickable(true);
        loadingView.setFocusable(true);

        controlZone = findViewById(R.id.control_zone);
        editMenu = findViewById(R.id.edit_menu);
        menuContent = findViewById(R.id.menu_content);
        swapPhotoHint = findViewById(R.id.swap_photo_hint);

        editMenuBack = findViewById(R.id.edit_menu_back);
        menuSwap = findViewById(R.id.menu_swap);
        deleteMenuItem = findViewById(R.id.menu_delete);
        // The menu items share one listener, which dispatches on the clicked view's id.
        editMenuBack.setOnClickListener(menuClickListener);
        findViewById(R.id.menu_swap).setOnClickListener(menuClickListener);
        findViewById(R.id.menu_change).setOnClickListener(menuClickListener);
        findViewById(R.id.menu_rotate).setOnClickListener(menuClickListener);
        findViewById(R.id.menu_filter).setOnClickListener(menuClickListener);
        findViewById(R.id.menu_delete).setOnClickListener(menuClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Request code 1 comes from the replace menu item: the returned photo takes the place of
        // the selected cell.
        if (requestCode == 1 && data != null) {

            final MediaBean parcelableExtra = data.getParcelableExtra("change_media_bean");
            // A result without a bean, a uri or a path is ignored, and the loading view is never
            // shown.
            if (parcelableExtra == null || parcelableExtra.uri == null || parcelableExtra.path == null) {
                return;
            }

            loadingView.setVisibility(View.VISIBLE);

            ThreadHelper.executeSerial(new Runnable() {

                public void run() {
                    // The count passed last is the photo count, the same argument reloadCollage
                    // passes when it decodes.
                    final Bitmap bitmap = BitmapUtils.decodeUriRotated(EditCollageActivity.this, parcelableExtra.uri,
                            parcelableExtra.degree, mediaBeans.size());

                    GPUImageFilterGroup list = new GPUImageFilterGroup();

                    // The global filter is added only when it is not the original filter, followed
                    // by the adjustment and any per-photo filter stored for the returned bean.
                    if (selectedFilter != null && selectedFilter != FilterManager.originalFilter.filter) {
                        list.addFilter(selectedFilter);
                    }

                    if (adjustParams != null) {
                        list.addFilter(adjustParams);
                    }

                    if (mediaFilters.get(parcelableExtra) != null) {
                        list.addFilter(mediaFilters.get(parcelableExtra));
                    }

                    Bitmap filterBitmap = null;
                    // With no filters in the group the decoded bitmap is used as it is and
                    // filterBitmap stays null.
                    if (list.getFilters() != null && list.getFilters().size() > 0) {
                        filterBitmap = gpuImage.getBitmapWithFilterApplied(bitmap, list);
                    }

                    final Bitmap finalFilterBitmap = filterBitmap;
                    ThreadHelper.runOnMain(new Runnable() {

                        public void run() {
                            int x;
                            if (finalFilterBitmap != null) {
                                // replaceMedia shows the filtered image but returns a slot index;
                                // the unfiltered bitmap is what goes into bitmaps, so later
                                // reprocessing starts from the source.
                                x = collageLayout.replaceMedia(finalFilterBitmap, parcelableExtra);
                            } else {
                                x = collageLayout.replaceMedia(bitmap, parcelableExtra);
                            }
                            // A negative index leaves both lists unchanged, while the loading view
                            // is still hidden.
                            if (x >= 0) {
                                mediaBeans.set(x, parcelableExtra);
                                bitmaps.set(x, bitmap);
                            }
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            });

        } else if (requestCode == 2 && data != null) {

            // Request code 2 comes from the add item. A result is dropped once 12 photos are
            // present, the same cap checked before opening the album.
            if (mediaBeans.size() >= 12) {
                return;
            }

            final MediaBean parcelableExtra = data.getParcelableExtra("change_media_bean");
            if (parcelableExtra == null || parcelableExtra.uri == null || parcelableExtra.path == null) {
                return;
            }

            // Adding a photo changes the photo count, so the template and every bitmap are rebuilt
            // by reloadCollage.
            mediaBeans.add(parcelableExtra);
            reloadCollage();
        }
    }

    private void showEditMenu() {
        hideSwapHint();
        // INVISIBLE keeps the bars' layout space, so swapping them with the edit menu does not
        // resize the content.
        controlZone.setVisibility(View.INVISIBLE);
        editBarView.setVisibility(View.INVISIBLE);
        editMenu.setVisibility(View.VISIBLE);
    }

    private void showMainBar() {
        editBarView.setVisibility(View.VISIBLE);
        controlZone.setVisibility(View.VISIBLE);
        editMenu.setVisibility(View.INVISIBLE);
    }

    private void showSwapHint() {
        swapPhotoHint.setVisibility(View.VISIBLE);
        menuContent.setVisibility(View.INVISIBLE);
    }

    private void hideSwapHint() {
        swapPhotoHint.setVisibility(View.INVISIBLE);
        menuContent.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false when there is no intent or no "media_bean" list; the intent type and extra are
     * read first and keep their defaults when absent.
     */
    private boolean readIntentData() {
        final Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        intentType = intent.getIntExtra("intent_type", IntentFrom.NORMAL.ordinal());
        enterFuncData = intent.getStringExtra("intent_type_extra");

        mediaBeans = intent.getParcelableArrayListExtra("media_bean");
        if (mediaBeans == null) {
            return false;
        }
        // The listener stays attached and runs after every layout pass. Only the first pass builds
        // editBitmap and loads the photos, while the overlay clip rects are refreshed every time
        // because cell positions can move.
        collageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    firstLayout = false;
                    // Created here because collageLayout has no width or height before its first
                    // layout.
                    editBitmap = Bitmap.createBitmap(collageLayout.getWidth(), collageLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    reloadCollage();
                    // Runs after reloadCollage has queued the decode, so the starting bar opens
                    // while the photos are still loading.
                    handleEditFunc(intent);
                }
                updateOverlayRects();
            }
        });
        gpuImage = new GPUImage(this);
        return true;
    }

    /**
     * Cleared on the first global layout so the one-time setup in readIntentData's listener does
     * not repeat.
     */
    private boolean firstLayout = true;

    private void reloadCollage() {
        // The first outline registered for the photo count becomes the template, e.g. three photos
        // use collageMap.get(3).get(0); collageMap must hold a non-empty list for every count from
        // 1 to 12.
        List<Outline> outlines = CollageData.collageMap.get(mediaBeans.size());
        collageController.setTemplate(outlines.get(0));
        loadingView.setVisibility(View.VISIBLE);
        // Snapshot of the photo list for the worker; the main-thread check below compares it with
        // the live list.
        final List<MediaBean> beans = new ArrayList<>(mediaBeans);

        ThreadHelper.executeSerial(new Runnable() {
            @Override
            public void run() {
                // The worker decodes a copy of mediaBeans into its own list. Main-thread readers
                // see the new list only after it is assigned below.
                final List<Bitmap> decoded = new ArrayList<>();
                System.gc();
                for (MediaBean mediaBean : beans) {
                    Bitmap bitmap = BitmapUtils.decodeUriRotated(EditCollageActivity.this, mediaBean.uri,
                            mediaBean.degree, beans.size());
                    decoded.add(bitmap);
                }
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The photos changed while decoding, so decode again from the current list.
                        if (!beans.equals(mediaBeans)) {
                            reloadCollage();
                            return;
                        }
                        bitmaps = decoded;
                        // With a single photo the delete and swap items are hidden; the delete
                        // confirmation also refuses to remove the last photo.
                        if (mediaBeans.size() == 1) {
                            deleteMenuItem.setVisibility(View.GONE);
                            menuSwap.setVisibility(View.GONE);
                        } else {
                            deleteMenuItem.setVisibility(View.VISIBLE);
                            menuSwap.setVisibility(View.VISIBLE);
                        }
                        collageController.setMediaBeans(mediaBeans);
                        collageController.setBitmaps(bitmaps);
                        collageLayout.requestLayout();
                        // The new bitmaps are unfiltered, so the current global, adjust and
                        // per-photo filters are applied again.
                        shouldIntercept();
                        collageChooseBar.setCollageTemplates(CollageData.collageMap.get(mediaBeans.size()));

                        // The add item is offered only below 12 photos, matching the checks in
                        // onBarSelected and onActivityResult.
                        if (mediaBeans.size() < 12) {
                            editBarView.addAddItemIfMissing();
                        } else {
                            editBarView.removeAddItem();
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the bar named by the "edit_func" extra, or the template bar when it is absent; an
     * explicit 0 opens nothing. The bar must be opened before prepareBarView and applyBarSettings,
     * which use the inflated bar fields.
     */
    private void handleEditFunc(Intent intent) {
        int id = intent.getIntExtra("edit_func", R.id.collage_choose_bar);

        if (id == 0) {
            return;
        }

        BaseBarView barView = openBar(id);

        onBarDetached(barView);

        prepareBarView(id, enterFuncData);

        applyBarSettings(id, enterFuncData);

        editBarView.selectById(id);
    }


    /**
     * The label is saved in enterFuncData even when barId is 0, so a later bar opening can still
     * use it.
     */
    private void switchBar(int barId, String label) {
        enterFuncData = label;

        if (barId == 0) {
            return;
        }

        // Opening the sticker bar ends any cell selection, returns to the main bar and closes the
        // per-photo filter dialog before the bar is shown.
        if (barId == R.id.sticker_choose_bar) {
            collageLayout.resetSelection();
            showMainBar();

            if (collageFilterView != null && collageFilterView.isShowing()) {
                collageFilterView.dismiss();
            }
            editBarView.selectById(barId);
            hideAllBars();
            // When the bar is already current, its overlay is left as it is instead of being
            // cleared and prepared again.
            if (barId != currentBarId) {
                clearOverlays();
                prepareBarView(barId, enterFuncData);
            }
            BaseBarView barView = openBar(barId);
            onBarDetached(barView);
            applyBarSettings(barId, enterFuncData);
        } else if (barId == R.id.filter_bar) {
            // If the per-photo filter dialog is open, the new filter is handed to it and the
            // global filter bar stays closed.
            if (collageFilterView != null && collageFilterView.isShowing()) {
                collageFilterView.setEnterData(label);
            } else {
                editBarView.selectById(barId);
                hideAllBars();
                if (barId != currentBarId) {
                    clearOverlays();
                    prepareBarView(barId, enterFuncData);
                }
                BaseBarView barView = openBar(barId);
                onBarDetached(barView);
                applyBarSettings(barId, enterFuncData);
            }
            // Both filter paths finish by reprocessing the photos so the updated filter resources
            // take effect.
            shouldIntercept();
        }

        // Any bar switch closes the rotate dialog.
        if (rotateDialog != null && rotateDialog.isShowing()) {
            rotateDialog.dismiss();
        }
    }

    /**
     * Starts the editor for a result; the photo list comes back under "select_path_list" when the
     * user confirms leaving.
     */
    public static void launch(Activity activity, ArrayList<MediaBean> rawBeans, int requestCode) {
        Intent intent = new Intent(activity, EditCollageActivity.class);
        intent.putParcelableArrayListExtra("media_bean", rawBeans);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onBarSelected(int checkedId) {
        historyView.setVisibility(View.INVISIBLE);
        contrastView.setVisibility(View.INVISIBLE);
        hideAllBars();
        clearOverlays();
        BaseBarView barView = openBar(checkedId);
        onBarDetached(barView);
        prepareBarView(checkedId, null);
        applyBarSettings(checkedId, null);

        // The add item has no bar of its own: inflateBar returns null for it, so nothing is shown.
        // The album opens with request code 2 below 12 photos, and the selection is cleared
        // because the item is an action rather than a tab.
        if (checkedId == R.id.collage_media_add) {
            if (mediaBeans.size() < 12) {
                AlbumActivity.startAddForResult(this, 2);
            }
            editBarView.clearSelection();
        }

        // Reported for every selection, the add item included.
        reportBarStats(checkedId);
    }

    /**
     * Hands each bar the overlay or filter it edits; it must run after prepareBarView, which
     * creates those objects.
     */
    private void applyBarSettings(int barId, String label) {
        if (barId == R.id.sticker_choose_bar) {
            stickerChooseBar.setStickerAdditiveView(stickerView);
            stickerChooseBar.setEnterFuncData(label);
        } else if (barId == R.id.text_choose_bar) {
            textChooseBar.setTextAdditiveView(textAdditiveView);
        } else if (barId == R.id.adjust_bar) {
            adjustBar.setAdjustFilter(adjustParams);
        } else if (barId == R.id.view_mosaic_bar) {
            mosaicBar.setMosaicView(mosaicView);
        } else if (barId == R.id.filter_bar) {
            filterBar.setEnterFuncData(label);
        }
    }

    private void hideAllBars() {
        // Bars never inflated are still null and are skipped by setViewsVisibility.
        setViewsVisibility(View.GONE, collageChooseBar, stickerChooseBar, textChooseBar, adjustBar,
                mosaicBar, filterBar, collageBorderBar, collageBgBar);
    }

    private BaseBarView openBar(int resourceId) {
        // The id is recorded even when inflateBar returns null, as it does for the add item.
        currentBarId = resourceId;
        BaseBarView barView = inflateBar(resourceId);
        setViewsVisibility(View.VISIBLE, barView);
        return barView;
    }

    /**
     * Null views are skipped, so callers can pass bars that were never inflated.
     */
    private void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Creates the overlay for a bar the first time it opens and attaches it to contentPlaceholder;
     * on later openings it reuses it. Sticker goes at index 0, text at index 1 when there is room,
     * and mosaic at index 2 when there is room, otherwise at the end.
     */
    public void prepareBarView(int checkedId, String enterLabel) {
        switch (checkedId) {
            case R.id.view_mosaic_bar:
                if (ViewUtils.containsChild(contentPlaceholder, mosaicView)) {
                    // An attached mosaic layer was only disabled by clearOverlays, so reopening
                    // enables it again instead of building a new one.
                    mosaicView.setEnabled(true);
                } else {
                    mosaicView = new MosaicView(this);
                    mosaicView.setScalable(false);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    // With more than two children the mosaic goes in at index 2; with two, e.g.
                    // sticker and text, -1 appends it as the third child.
                    int index = contentPlaceholder.getChildCount() > 2 ? 2 : -1;
                    contentPlaceholder.addView(mosaicView, index, params);
                    // The mosaic paints over the blank editBitmap, and its history is shown in
                    // historyView.
                    mosaicView.setSrcBitmap(editBitmap);
                    mosaicView.setHistoryView(historyView);
                    historyView.setVisibility(View.VISIBLE);
                    mosaicBar.setMosaicView(mosaicView);
                    mosaicBar.onDismissed();

                    contrastView.setVisibility(View.VISIBLE);
                    // While the contrast button is held, the mosaic layer shows the image without
                    // its mosaic.
                    contrastView.setOnContrastViewTouchListener(new ContrastView.ContrastTouchListener() {
                        @Override
                        public void onContrastPressed() {
                            mosaicView.setShowOrigin(true);
                        }

                        @Override
                        public void onContrastReleased() {
                            mosaicView.setShowOrigin(false);
                        }

                        @Override
                        public String getStatisticsName() {
                            return "mosaic";
                        }
                    });

                    // Only set when a new mosaic layer is built; reopening an existing one leaves
                    // currentPageName unchanged.
                    currentPageName = "mosaic";
                }
                break;

            case R.id.sticker_choose_bar:
                // An attached sticker layer is kept with its stickers, and nothing else about it
                // is reset.
                if (ViewUtils.containsChild(contentPlaceholder, stickerView)) {
                    break;
                }
                stickerView = new StickerAdditiveView(this);
                stickerView.getAttacher().setZoomable(false);
                stickerView.setImageBitmap(editBitmap);
                contrastView.setVisibility(View.VISIBLE);
                // The sticker layer itself is the contrast listener.
                contrastView.setOnContrastViewTouchListener(stickerView);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // Index 0 keeps stickers below the text and mosaic layers.
                contentPlaceholder.addView(stickerView, 0, params);
                currentPageName = "sticker";
                break;

            case R.id.text_choose_bar:
                if (ViewUtils.containsChild(contentPlaceholder, textAdditiveView)) {
                    // An attached text layer keeps its texts and only reloads its drawables.
                    textAdditiveView.initDrawables();
                    break;
                }
                textAdditiveView = new TextAdditiveView(this);
                textAdditiveView.setManualMode(true);
                textAdditiveView.getAttacher().setZoomable(false);
                textAdditiveView.setImageBitmap(editBitmap);
                textAdditiveView.setVisibility(View.VISIBLE);
                textAdditiveView.initDrawables();

                // A text reset leaves no bar selected and no overlay controls showing.
                textAdditiveView.addResetListener(new TextAdditiveView.OnResetListener() {
                    @Override
                    public void onReset() {
                        resetToolbarState();
                    }
                });

                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // With zero or one child the text layer is appended; otherwise it goes at index 1,
                // just above the sticker layer at index 0.
                int index = contentPlaceholder.getChildCount() <= 1 ? -1 : 1;
                contentPlaceholder.addView(textAdditiveView, index, params2);
                currentPageName = "text";
                break;

            case R.id.adjust_bar:
                if (adjustParams == null) {
                    // The first adjust session starts from a fresh AdjustFilter, which
                    // applyBarSettings then gives to the bar.
                    adjustParams = new AdjustFilter();
                }
                currentPageName = "adjust";
                break;

            case R.id.filter_bar:
                currentPageName = "filter";
                break;
        }
        // Overlays built in this call need the collage clip rect at once instead of waiting for
        // the next layout pass.
        updateOverlayRects();
    }

    /**
     * Used by the text reset and by onEditStart. Afterwards no bar is shown or selected, and the
     * contrast and history views are hidden.
     */
    private void resetToolbarState() {
        historyView.setVisibility(View.INVISIBLE);
        contrastView.setVisibility(View.INVISIBLE);
        hideAllBars();
        clearOverlays();
        editBarView.clearSelection();
    }

    /**
     * Clips every existing overlay to the rect collageLayout reports for its children; overlays
     * not yet created are skipped.
     */
    private void updateOverlayRects() {
        if (collageLayout == null) {
            return;
        }

        if (stickerView != null) {
            stickerView.setClipRect(collageLayout.getAllChildRect());
        }
        if (textAdditiveView != null) {
            textAdditiveView.setClipRect(collageLayout.getAllChildRect());
        }
        if (mosaicView != null) {
            mosaicView.setClipRect(collageLayout.getAllChildRect());
        }
    }

    public void clearOverlays() {
        // Listeners are detached so the hidden contrast and history views stop driving the overlay
        // of the previous bar.
        historyView.setVisibility(View.INVISIBLE);
        historyView.setOnHistoryViewListener(null);
        contrastView.setVisibility(View.INVISIBLE);
        contrastView.setOnContrastViewTouchListener(null);

        // Every overlay stays attached when bars change. Mosaic layers are only disabled here, and
        // each additive overlay drops its sticker selection.
        int childCount = contentPlaceholder.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = contentPlaceholder.getChildAt(i);
            if (child instanceof MosaicView) {
                child.setEnabled(false);
            }
            if (child instanceof AdditiveView) {
                ((AdditiveView) child).deselectSticker();
            }
        }
    }

    /**
     * The view stub is looked up on every call, but it is inflated only while the bar's field is
     * null, so each bar is inflated at most once and its listeners are set once.
     */
    public BaseBarView inflateBar(int resourceId) {
        BaseBarView barView = null;
        ViewStub viewStub = findViewById(resourceId);
        switch (resourceId) {
            case R.id.collage_choose_bar:
                if (collageChooseBar == null) {
                    collageChooseBar = (CollageChooseBarView) viewStub.inflate();
                    collageChooseBar.setBarType(BaseBarView.BarType.COLLAGE);
                    // Templates for the photo count at inflate time; reloadCollage replaces them
                    // whenever the count changes.
                    List<Outline> outlines = CollageData.collageMap.get(mediaBeans.size());
                    collageChooseBar.setCollageTemplates(outlines);
                    collageChooseBar.setOnCollageTemplateSelectedListener(this);
                    collageChooseBar.setOnRatioChangeListener(this);
                    collageChooseBar.setStoreEnterClickListenter(this);
                }
                barView = collageChooseBar;
                break;

            case R.id.collage_border_bar:
                if (collageBorderBar == null) {
                    collageBorderBar = (CollageBorderBarView) viewStub.inflate();
                    collageBorderBar.setBarType(BaseBarView.BarType.COLLAGE);
                    collageBorderBar.setOnBorderSizeChangeListener(this);
                    collageBorderBar.setOnRoundSizeChangeListener(this);
                }
                barView = collageBorderBar;
                break;

            case R.id.collage_bg_bar:
                if (collageBgBar == null) {
                    collageBgBar = (CollageBgBarView) viewStub.inflate();
                    collageBgBar.setBarType(BaseBarView.BarType.COLLAGE);
                    collageBgBar.setOnCollageBgChangeListener(this);
                }
                barView = collageBgBar;
                break;

            case R.id.sticker_choose_bar:
                if (stickerChooseBar == null) {
                    stickerChooseBar = (StickerChooseBarView) viewStub.inflate();
                    stickerChooseBar.setBarType(BaseBarView.BarType.COLLAGE);
                    stickerChooseBar.setOnEditFinishListener(this);
                    stickerChooseBar.setStoreEnterClickListenter(this);
                    // The sticker controller is also rebuilt on sticker ResourceKey events.
                    stickerChooseBar.initController();
                }
                barView = stickerChooseBar;
                break;

            case R.id.text_choose_bar:
                if (textChooseBar == null) {
                    textChooseBar = (TextChooseBarView) viewStub.inflate();
                    textChooseBar.setBarType(BaseBarView.BarType.COLLAGE);
                    textChooseBar.setOnEditFinishListener(this);
                }
                barView = textChooseBar;
                break;

            case R.id.adjust_bar:
                if (adjustBar == null) {
                    adjustBar = (AdjustBarView) viewStub.inflate();
                    adjustBar.setBarType(BaseBarView.BarType.COLLAGE);
                    adjustBar.setOnEditFinishListener(this);
                    adjustBar.setOnAdjustChangedListener(this);
                }
                barView = adjustBar;
                break;

            case R.id.view_mosaic_bar:
                if (mosaicBar == null) {
                    mosaicBar = (MosaicBarView) viewStub.inflate();
                    mosaicBar.setBarType(BaseBarView.BarType.COLLAGE);
                    mosaicBar.setOnEditFinishListener(this);
                }
                barView = mosaicBar;
                break;

            case R.id.filter_bar:
                if (filterBar == null) {
                    filterBar = (FilterBarView) viewStub.inflate();
                    filterBar.setBarType(BaseBarView.BarType.COLLAGE);
                    filterBar.setOnEditFinishListener(this);
                    filterBar.setOnFilterChangedListener(this);
                    filterBar.setStoreEnterClickListenter(this);
                }
                barView = filterBar;
                break;
            // Ids without a bar, such as the add item, return null.
            default:
                break;
        }
        return barView;
    }

    private void reportBarStats(int checkedId) {
        // Ids that match no case are reported as "unknown".
        String topBarName = "unknown";
        switch (checkedId) {
            case R.id.collage_choose_bar:
                topBarName = "layout";
                break;
            case R.id.collage_border_bar:
                topBarName = "border";
                break;
            case R.id.collage_bg_bar:
                topBarName = "background";
                break;
            case R.id.sticker_choose_bar:
                topBarName = "stickers";
                break;
            case R.id.text_choose_bar:
                topBarName = "text";
                break;
            case R.id.adjust_bar:
                topBarName = "adjust";
                break;
            case R.id.view_mosaic_bar:
                topBarName = "mosaic";
                break;
            case R.id.filter_bar:
                topBarName = "filters";
                break;
            case R.id.collage_media_add:
                topBarName = "add";
                break;
        }
        Translations.getTranslator("collage_c")
                .put("eb_key1", topBarName)
                .report();
    }

    @Override
    public void onTopBarClick(View v, int checkedId) {
        // 0 asks to leave and 1 saves; every other value is ignored.
        switch (checkedId) {
            case 0:
                confirmExit();
                break;

            case 1:
                saveCollage();
                break;
            default:
                break;
        }
    }

    private void saveCollage() {
        loadingView.setVisibility(View.VISIBLE);

        // A one-element array lets the worker hand its result to the runnable posted from the
        // finally block.
        final MediaBean[] saved = new MediaBean[1];
        // Saving uses executeConcurrent, not the serial queue used for decoding and filtering.
        ThreadHelper.executeConcurrent(new Runnable() {
            @Override
            public void run() {
                try {
                    // The collage's own bitmap is the canvas that every overlay layer is drawn
                    // onto.
                    Bitmap bitmap = collageLayout.getCollageBitmap();
                    Canvas canvas = new Canvas(bitmap);

                    //保存贴纸
                    if (stickerView != null) {
                        editBitmap = stickerView.drawStickersOn(editBitmap);
                    }

                    //保存文字
                    if (textAdditiveView != null) {
                        editBitmap = textAdditiveView.drawStickersOn(editBitmap);
                    }

                    // adjustRectToBitmap fills dst from editBitmap and the collage bounds. The
                    // same dst is used again for the mosaic layer, so both layers land in the same
                    // place.
                    RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    RectF dst = new RectF();

                    BitmapUtils.adjustRectToBitmap(editBitmap, src, dst);
                    canvas.drawBitmap(editBitmap, null, dst, null);

                    //保存马赛克
                    if (mosaicView != null) {
                        // The mosaic result replaces editBitmap and is drawn over the sticker and
                        // text layer.
                        editBitmap = mosaicView.getMosaicEffectBitmap();
                        canvas.drawBitmap(editBitmap, null, dst, null);
                    }

                    // Passing null makes saveBitmapToFile open a new output file itself.
                    saved[0] = saveBitmapToFile(bitmap, null);

                } catch (Exception e) {
                    // saved[0] stays null, so the failure toast is shown below
                } finally {
                    // Runs whether or not the save threw, so the loading view is always hidden and
                    // a toast or the share dialog always follows.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.INVISIBLE);

                            if (saved[0] == null) {
                                Toast.makeText(EditCollageActivity.this, R.string.global_tips_fail,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                showShareDialog(saved[0]);
                            }
                        }
                    });
                }
            }
        });

        // Reported right away, before the worker finishes, using the values at the time of the
        // tap, so it is sent whether or not the save succeeds.
        Translations.getTranslator("collage_save_c")
                .put("eb_key1", mediaBeans.size())
                .put("eb_key2", layoutIndex)
                .put("eb_key3", collageController.getDecoration().label)
                .put("eb_key4", stickerView == null ? "null" : stickerView.getAllAddedStickerString())
                .put("eb_key5", sliderValue)
                .put("eb_key6", roundSize)
                .put("eb_key7", filterBar == null ? "null" : filterBar.getCurrentFilterName())
                .report();
    }

    /**
     * A null bean is ignored. The loading dialog cannot be cancelled, and the share screen opens
     * only when it is dismissed, with request code 1 and the entry type taken from intentType.
     */
    private void showShareDialog(final MediaBean bean) {
        if (bean == null) {
            return;
        }
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.preventCancel();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PhotoShareActivity.Companion.startAndMaybeFinish(EditCollageActivity.this, bean, 1, IntentFrom.values()[intentType], true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The left button only closes the dialog. The right button returns the current photo list with
     * RESULT_OK and finishes the activity.
     */
    private void confirmExit() {
        NormalDialog dialog = new NormalDialog(this);
        dialog.setTitleRes(R.string.dialog_title);
        dialog.setDescription(R.string.camera_done_dialog_content);
        dialog.setLeftButton(R.string.dialog_btn_no, null);
        dialog.setRightButton(R.string.dialog_btn_yes, new Converter() {
            @Override
            public Object invoke(Object o) {
                return onConfirm((View) o);
            }

            public Unit onConfirm(View view) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("select_path_list", mediaBeans);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return null;
            }
        });
        dialog.show();
    }

    /**
     * Encodes the bitmap with EXIF width, length, date and software tags. It writes to the given
     * stream, or to a new media file when the stream is null, and registers the file as an
     * image/jpeg.
     */
    private MediaBean saveBitmapToFile(@NonNull Bitmap bitmap, @Nullable OutputStream os) {
        final boolean result;
        boolean tempResult = false;
        File file = CameraHelper.getOutputMediaFile(1);
        // A caller-supplied stream takes precedence; the file is opened only when no stream was
        // given.
        if (os == null && file != null) {
            try {
                os = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (os != null) {
            try {
                // The encoded image is built in memory first, so an exception during encoding
                // happens before anything is written to os.
                ByteArrayOutputStream tempOs = new ByteArrayOutputStream();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                ExifWriter exifWriter = new ExifWriter();
                ExifTag widthTag = exifWriter.createTag(ExifWriter.TAG_IMAGE_WIDTH, width);
                ExifTag heightTag = exifWriter.createTag(ExifWriter.TAG_IMAGE_LENGTH, height);
                // The EXIF date-time layout, formatted with Locale.US so the digits are plain
                // ASCII whatever the device locale.
                String date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis()));
                ExifTag dateTag = exifWriter.createTag(ExifWriter.TAG_DATE_TIME, date);
                ExifTag softwareTag = exifWriter.createTag(ExifWriter.TAG_SOFTWARE, this.getApplicationInfo().name);

                exifWriter.addTag(widthTag);
                exifWriter.addTag(heightTag);
                exifWriter.addTag(dateTag);
                exifWriter.addTag(softwareTag);
                exifWriter.writeTo(bitmap, tempOs);

                os.write(tempOs.toByteArray());
                os.flush();
                os.close();
                tempResult = true;
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the stream is still closed, and any error from closing is ignored.
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }

        result = tempResult;

        // Success with a file returns a bean for the saved image. Success with a caller stream but
        // no file only shows the success toast and returns null, and any failure shows the failure
        // toast and returns null.
        if (result && file != null) {
            Uri uri = CameraHelper.insertImage(this, file, "image/jpeg", System.currentTimeMillis(),
                    null, 0, bitmap.getWidth(), bitmap.getHeight());

            MediaBean mediaBean = new MediaBean();
            mediaBean.uri = uri;
            mediaBean.path = file.getAbsolutePath();
            mediaBean.date = System.currentTimeMillis();
            mediaBean.width = bitmap.getWidth();
            mediaBean.height = bitmap.getHeight();
            mediaBean.type = 3;
            return mediaBean;
        }
        // The toast is posted to the main thread because this method runs on the save worker.
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    Toast.makeText(EditCollageActivity.this, R.string.global_tips_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditCollageActivity.this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return null;
    }

    // CollageChooseBarView.OnCollageTemplateSelectedListener
    @Override
    public void onTemplateSelected(Outline outline, int position) {
        // The position is kept for the save stats and reported together with the photo count, e.g.
        // "3#2".
        layoutIndex = position;
        Translations.getTranslator("collage_layout_c")
                .put("eb_key1", (mediaBeans.size() + "#" + position))
                .report();
        if (collageController != null) {
            collageController.setTemplate(outline);
        }
    }

    // CollageChooseBarView.OnRatioChangeListener
    @Override
    public void onRatioChanged(AspectRatio ratio) {
        // A null ratio is ignored and not reported.
        if (ratio == null) {
            return;
        }
        Translations.getTranslator("collage_ratio_c")
                .put("eb_key1", ratio.label)
                .report();
        if (collageController != null) {
            collageController.setDecoration(ratio);
        }
    }

    @Override
    public void onFilterChanged(GPUImageFilter filter) {
        // The filter is stored, then every photo is reprocessed with it.
        selectedFilter = filter;
        shouldIntercept();
    }

    @Override
    public void onAdjustChanged(AdjustFilter adjustFilter) {
        // Replaces the adjustment and reprocesses every photo.
        adjustParams = adjustFilter;
        shouldIntercept();
    }


    @Override
    public String getPageName() {
        // Always "collage", whichever bar is open.
        return "collage";
    }

    private void onBarDetached(BaseBarView barView) {
    }

    @Override
    public void onValueChanged(boolean positive, int changedValue) {
    }

    /**
     * Builds a filtered copy of every photo and hands the list to the controller. The loading view
     * stays up until a result that matches the current lists is applied.
     */
    public void shouldIntercept() {

        loadingView.setVisibility(View.VISIBLE);
        // Copies are taken on the main thread so the worker never reads the live lists;
        // selectedFilter and adjustParams, however, are read when the job runs.
        final List<Bitmap> srcBitmaps = new ArrayList<>(bitmaps);
        final List<MediaBean> srcBeans = new ArrayList<>(mediaBeans);
        final Map<MediaBean, GPUImageFilter> srcFilters = new HashMap<>(mediaFilters);

        // Queued with executeSerial, the same call reloadCollage uses for decoding. The filtered
        // bitmaps are built from copies taken here, and a stale result is built again.
        ThreadHelper.executeSerial(new Runnable() {
            @Override
            public void run() {

                // The global filter and the adjustment go in once, and each photo's own filter is
                // added and removed around that photo.
                GPUImageFilterGroupOptimize list = new GPUImageFilterGroupOptimize();
                if (selectedFilter != null) {
                    list.addFilter(selectedFilter);
                }

                if (adjustParams != null) {
                    list.addFilter(adjustParams);
                }

                final List<Bitmap> listBitmaps = new ArrayList<>();

                int index = 0;
                Bitmap bitmap = null;
                for (Bitmap bitmapItem : srcBitmaps) {
                    // Bitmaps are paired with beans by index, so the bitmap list must not be
                    // longer than the bean list.
                    MediaBean mediaBean = srcBeans.get(index);
                    GPUImageFilter filter = srcFilters.get(mediaBean);
                    if (filter != null) {
                        // Example: if photo 0 has filter F, the group is global, adjust, F for
                        // photo 0; F is then removed, so photo 1 starts again from global and
                        // adjust.
                        list.addFilter(filter);
                    }
                    // With an empty group the source bitmap is passed through unchanged.
                    if (list.getFilters().size() > 0) {
                        bitmap = gpuImage.getBitmapWithFilterApplied(bitmapItem, list);
                        listBitmaps.add(bitmap);
                    } else {
                        listBitmaps.add(srcBitmaps.get(index));
                    }
                    if (filter != null) {
                        list.removeFilter(filter);
                    }
                    index++;
                }

                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // If a reload, replace, delete or swap changed the lists in the meantime,
                        // the result is dropped and the job starts again from the current lists,
                        // leaving the loading view visible.
                        if (!srcBitmaps.equals(bitmaps) || !srcBeans.equals(mediaBeans)) {
                            shouldIntercept();
                            return;
                        }
                        collageController.setFilterBitmaps(listBitmaps);
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void onStoreEnterClick(int titleResId) {
        // Opens the store from the collage entry and passes the current photos along.
        ShangDianActivity.start(this, ShangDianActivity.EnterStoreType.EDIT_FROM_COLLAGE, titleResId, mediaBeans);
    }

    @Override
    public void onBorderSizeChanged(int size) {
        // Stored for the save stats and applied as the collage spacing.
        sliderValue = size;
        collageController.setSpacing(size);
    }

    @Override
    public void onRoundSizeChanged(int size) {
        // Stored for the save stats and passed to the controller's setBorderWidth.
        roundSize = size;
        collageController.setBorderWidth(size);
    }

    @Override
    public void onPictureChanged(int resId, int position) {
        Translations.getTranslator("background_style_c")
                .put("eb_key1", position)
                .report();
        // The chosen background resource is decoded in full and becomes the collage's source
        // bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        collageController.setSourceBitmap(bitmap);
    }

    @Override
    public void onColorChanged(int color, int position) {
        Translations.getTranslator("background_color_c")
                .put("eb_key1", position)
                .report();
        // A solid background colour chosen in the background bar.
        collageController.setBackgroundColor(color);
    }

    /**
     * Registered for placement 1004 in onCreate and removed in onDestroy; each close of that ad
     * starts a preload of placement 1088.
     */
    private AdEventListener adCloseListener = new EmptyAdListener() {
        @Override
        public void onAdClose(PlacementStrategy adStrategy, AdInfo adInfo) {
            super.onAdClose(adStrategy, adInfo);
            AdManager.getInstance().preload(1088);
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            // Back from the cell menu ends the selection and shows the main bar again.
            if (id == R.id.edit_menu_back) {
                collageLayout.resetSelection();
                showMainBar();

            } else if (id == R.id.menu_swap) {
                Translations.getTranslator("collage_single_c")
                        .put("eb_key1", "swap")
                        .report();
                // Swap mode shows the hint instead of the menu and puts the layout into its
                // selected state.
                showSwapHint();
                collageLayout.enterSelectedState();

            } else if (id == R.id.menu_change) {
                Translations.getTranslator("collage_single_c")
                        .put("eb_key1", "replace")
                        .report();
                // Request code 1 is handled by the replace branch of onActivityResult.
                AlbumActivity.startCollageForResult(EditCollageActivity.this, 1);

            } else if (id == R.id.menu_rotate) {
                Translations.getTranslator("collage_single_c")
                        .put("eb_key1", "rotate")
                        .report();
                if (selectedCollageView == null) {
                    return;
                }

                // The rotate dialog is built once, and its callback reads selectedCollageView when
                // it fires, so it acts on whichever cell is selected at that moment.
                if (rotateDialog == null) {
                    rotateDialog = new CollageRotateDialog(EditCollageActivity.this);
                    rotateDialog.setCallback(new CollageRotateDialog.RotateCallback() {
                        @Override
                        public void onRotate(float rotation, boolean horizontal, boolean vertical) {
                            if (selectedCollageView == null) {
                                return;
                            }
                            // Both flips may apply in one call; the rotation is then truncated to
                            // whole degrees by the int cast.
                            if (horizontal) {
                                selectedCollageView.flip(true);
                            }
                            if (vertical) {
                                selectedCollageView.flip(false);
                            }
                            selectedCollageView.rotateBy((int) rotation);
                        }
                    });
                }
                if (!rotateDialog.isShowing()) {
                    rotateDialog.show();
                    // The preview is the selected cell rendered at full alpha, 255, and is set
                    // after the dialog is shown.
                    rotateDialog.setPreviewBitmap(selectedCollageView.renderToBitmap(255));
                }

            } else if (id == R.id.menu_filter) {
                Translations.getTranslator("collage_single_c")
                        .put("eb_key1", "filter")
                        .report();
                if (selectedCollageView == null) {
                    return;
                }

                // Built once. Its result stores the filter for the selected photo, so later
                // reprocessing in shouldIntercept applies it too, and shows the filtered bitmap at
                // once through the controller.
                if (collageFilterView == null) {
                    collageFilterView = new CollagePictureFilterDialog(EditCollageActivity.this);
                    collageFilterView.setStoreListener(EditCollageActivity.this);
                    collageFilterView.setResultListener(new CollagePictureFilterDialog.FilterResultListener() {
                        @Override
                        public void onFilterResult(GPUImageFilter filter, Bitmap filterBitmap) {
                            if (selectedCollageView == null) {
                                return;
                            }

                            MediaBean mediaBean = selectedCollageView.getMediaBean();
                            if (mediaBean == null) {
                                return;
                            }
                            mediaFilters.put(mediaBean, filter);
                            collageController.applyFilterBitmap(filterBitmap, mediaBean);
                        }
                    });
                }

                if (!collageFilterView.isShowing()) {
                    MediaBean mediaBean = selectedCollageView.getMediaBean();
                    // A photo not found in mediaBeans, or not decoded yet, has no source bitmap,
                    // so the dialog is not opened.
                    int index = mediaBeans.indexOf(mediaBean);
                    if (index < 0 || index >= bitmaps.size()) {
                        return;
                    }
                    // The dialog gets the global and adjust filters as its base, the photo's
                    // current filter and the unfiltered source bitmap.
                    GPUImageFilterGroup list = new GPUImageFilterGroup();
                    if (selectedFilter != null) {
                        list.addFilter(selectedFilter);
                    }

                    if (adjustParams != null) {
                        list.addFilter(adjustParams);
                    }

                    GPUImageFilter targetFilter = mediaFilters.get(mediaBean);
                    collageFilterView.show();
                    collageFilterView.setSourceData(list, targetFilter, bitmaps.get(index));
                }
            } else if (id == R.id.menu_delete) {
                Translations.getTranslator("collage_single_c")
                        .put("eb_key1", "delete")
                        .report();
                // The confirm callback reads selectedCollageView when the user confirms, not when
                // the dialog is built.
                if (deleteDialog == null) {
                    deleteDialog = new NormalDialog(EditCollageActivity.this);
                    deleteDialog.setTitleRes(R.string.dialog_title);
                    deleteDialog.setDescription(R.string.collage_delete_dialog_content);
                    deleteDialog.setLeftButton(R.string.dialog_btn_no, null);
                    deleteDialog.setRightButton(R.string.dialog_btn_yes, new Converter() {
                        @Override
                        public Object invoke(Object o) {
                            return onConfirm((View) o);
                        }

                        public Unit onConfirm(View view) {
                            if (selectedCollageView == null) {
                                return null;
                            }

                            // The last remaining photo is never deleted.
                            if (mediaBeans.size() > 1) {
                                MediaBean mediaBean = selectedCollageView.getMediaBean();
                                int index = mediaBeans.indexOf(mediaBean);
                                if (index >= 0) {
                                    mediaBeans.remove(index);
                                    // The bitmap is removed only if the photo had been decoded, so
                                    // the two lists stay aligned.
                                    if (index < bitmaps.size()) {
                                        bitmaps.remove(index);
                                    }
                                    mediaFilters.remove(mediaBean);
                                    reloadCollage();
                                    collageLayout.resetSelection();
                                    showMainBar();
                                }
                            }
                            return null;
                        }
                    });
                }
                if (!deleteDialog.isShowing()) {
                    deleteDialog.show();
                }
            }
        }
    };

    private CollageScaleDragView.ExitListener scaleDragListener = new CollageScaleDragView.ExitListener() {
        @Override
        public void onExit(boolean reset) {
            // Leaving the drag without a reset keeps the change and clears the layout's change
            // flags.
            if (!reset) {
                collageLayout.clearChangeFlags();
            }
        }
    };

    private CollageEditListener collageListener = new CollageEditListener() {
        @Override
        public void onCollageResized(CollageView view, float originWidth, float originHeight, float newWidth, float newHeight) {
            // The cover view zooms a translucent copy of the cell by 1.1 around the touch point.
            // Example: container left 0 and top 100, touch (50, 40) gives pivot (50, 140), and a
            // cell from (0,100) to (100,200) maps to (-5,96) to (105,206).
            Matrix matrix = new Matrix();
            touchX = originWidth;
            touchY = originHeight;

            RectF originRectF = ScreenUtils.getViewRect(view);

            RectF containerRect = collageLayout.getViewRect();
            float cx1 = originWidth + containerRect.left;
            float cy1 = originHeight + containerRect.top;

            matrix.postScale(1.1f, 1.1f, cx1, cy1);
            RectF newRectF = new RectF();
            matrix.mapRect(newRectF, originRectF);

            // 255 * 0.69f is 175.95, which the cast truncates to an alpha of 175.
            Bitmap bitmap = view.renderToBitmap((int) (255 * 0.69f));
            collageCoverView.setImageBitmap(bitmap);
            collageCoverView.animateIn(originRectF, newRectF, originRectF);
        }

        @Override
        public void onCollageMoved(CollageView view, float originWidth, float originHeight) {
            // Same zoom-in as onCollageResized, started when a cell begins to move.
            touchX = originWidth;
            touchY = originHeight;
            Matrix matrix = new Matrix();
            RectF originRectF = ScreenUtils.getViewRect(view);

            RectF containerRect = collageLayout.getViewRect();
            float cx1 = originWidth + containerRect.left;
            float cy1 = originHeight + containerRect.top;

            matrix.postScale(1.1f, 1.1f, cx1, cy1);
            RectF newRectF = new RectF();
            matrix.mapRect(newRectF, originRectF);

            Bitmap bitmap = view.renderToBitmap((int) (255 * 0.69f));
            collageCoverView.setImageBitmap(bitmap);
            collageCoverView.animateIn(originRectF, newRectF, originRectF);
        }

        @Override
        public void onTranslate(float newX, float newY) {
            // The offset from the recorded touch point moves the cover image with the finger.
            float dx = newX - touchX;
            float dy = newY - touchY;
            collageCoverView.setSourceSize(dx, dy);
        }

        @Override
        public void onCollageChosen(CollageView view) {
            // The chosen cell becomes the target of the rotate, filter and delete menu items.
            selectedCollageView = view;
            showEditMenu();
        }

        @Override
        public void onEditFinish() {
            selectedCollageView = null;
            showMainBar();
        }

        @Override
        public void onEditReset() {
            // A reset hides the cover view at once instead of animating it out.
            if (collageCoverView != null) {
                collageCoverView.setShow(false);
            }
        }

        @Override
        public void onEditCancel() {
            if (collageCoverView != null) {
                collageCoverView.animateOut();
            }
        }

        @Override
        public void onEditStart() {
            // Starting a cell edit closes any open bar and its overlay controls.
            resetToolbarState();
        }

        // Swaps two entries in bitmaps and in mediaBeans by remove and insert. Example: [A,B,C]
        // with from 0 and to 2 goes [B,C], then [C,B,C], then [C,B], then [C,B,A]. The same steps
        // give a swap when from is greater than to and leave the list unchanged when the two are
        // equal.
        @Override
        public void onPositionChanged(int from, int to) {
            if (bitmaps == null) {
                return;
            }
            // Indices outside the bitmap list are ignored, and mediaBeans is then left unchanged
            // as well.
            if (from < 0 || to < 0 || from > (bitmaps.size() - 1) || to > (bitmaps.size() - 1)) {
                return;
            }
            Bitmap bitmap1 = bitmaps.get(to);
            Bitmap bitmap2 = bitmaps.remove(from);
            bitmaps.add(from, bitmap1);
            bitmaps.remove(to);
            bitmaps.add(to, bitmap2);

            MediaBean mediaBean1 = mediaBeans.get(to);
            MediaBean mediaBean2 = mediaBeans.remove(from);
            mediaBeans.add(from, mediaBean1);
            mediaBeans.remove(to);
            mediaBeans.add(to, mediaBean2);
        }
    };
}
