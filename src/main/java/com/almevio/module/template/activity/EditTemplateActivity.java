/*
 * Hosts the template editor, where a fixed number of photos fill the cells of a template page
 * drawn by a CollageLayout and can then be filtered, adjusted, and decorated with stickers, text
 * and mosaic before being saved as one image. The launch intent supplies the photos and the
 * template package. The first layout pass creates a page-sized overlay bitmap, decodes the photos
 * on a background queue and opens the starting bar. mediaBeans and bitmaps are parallel lists kept
 * in the same order; background jobs work on snapshots and rerun if either list changed meanwhile.
 * EventBus store events are parked while paused and replayed on resume.
 */
package com.almevio.module.template.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevio.camera.R;
import com.almevio.db.LocalResource;
import com.almevio.module.additive.view.AdditiveView;
import com.almevio.module.camera.view.LongTimeLoadingView;
import com.almevio.module.collage.bean.AspectRatio;
import com.almevio.module.collage.bean.Outline;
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
import com.almevio.module.template.bean.TemplatePackageDataBean;
import com.almevio.module.template.view.TemplateChooseBarView;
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
import unnamed.Converter;
import unnamed.EmptyAdListener;
import unnamed.FilterManager;
import unnamed.IntHolder;
import unnamed.LocalResEntry;
import unnamed.LoadingDialog;
import unnamed.NormalDialog;
import unnamed.ResourceKey;
import unnamed.ScreenUtils;
import unnamed.TemplateListUtils;
import unnamed.Translations;

/**
 * Receives callbacks from the bottom edit bar, top bar, filter, adjust and template bars and the
 * store entry points, and routes each into the shared collage state held in the fields below.
 */
public class EditTemplateActivity extends OneActivity
        implements AdjustBarView.OnAdjustChangedListener,
        EditBarView.OnEditBarClickListener,
        EditTopBarView.TopBarCallback,
        FilterBarView.FilterChangedListener,
        ValueChangeListener,
        ShangDianActivity.StoreEnterListener,
        TemplateChooseBarView.OnTemplateSelectedListener {

    private ViewGroup editRoot;

    private EditTopBarView topBar;
    private View contentZone;
    private FrameLayout contentPlaceholder;
    private ContrastView contrastView;//原图对比
    private HistoryView historyView;
    private CollageLayout collageLayout;
    private EditBarView editBarView;
    /**
     * Shown while a decode, filter or save job runs. initViews makes it clickable and focusable so
     * that, while visible, it takes the touches instead of the views under it.
     */
    LongTimeLoadingView loadingView;
    private View controlZone;
    private View editMenu;
    private View menuContent;
    private View menuSwap;
    private View editMenuBack;
    private View swapPhotoHint;

    private int paddingLeft;
    /**
     * Renders filter groups onto bitmaps for applyFilters and onActivityResult. It is created at
     * the end of parseIntent, so it stays null when the intent is rejected.
     */
    GPUImage gpuImage;
    /**
     * True between onPause and onResume. While set, both EventBus handlers park their event in a
     * pending field instead of touching views.
     */
    private boolean paused;

    /**
     * Touch point recorded when a cell starts moving or resizing. onTranslate subtracts it, so the
     * cover view receives an offset from the gesture start rather than an absolute position.
     */
    private float touchX;
    private float touchY;

    /**
     * Package id of the template in use. It starts from the intent, is replaced in applyTemplate,
     * and is cleared when a TEMPLATE ResourceKey event names this same package.
     */
    private String templatePkgName;

    /**
     * Photos in cell order. bitmaps holds the unfiltered decode of the bean at the same index.
     * Swaps, replacements and reloads update both lists together, so applyFilters can pair them by
     * index.
     */
    ArrayList<MediaBean> mediaBeans = new ArrayList<>();
    List<Bitmap> bitmaps = new ArrayList<>();

    private CollageController collageController;

    /**
     * Per-photo filter chosen in the cell filter dialog. It is keyed by MediaBean, so it follows
     * the photo when cells are swapped. applyFilters adds it on top of currentFilter and the
     * adjust filter.
     */
    Map<MediaBean, GPUImageFilter> mediaFilters = new HashMap<>();
    /**
     * Whole-page filter chosen in the filter bar; null means none.
     */
    GPUImageFilter currentFilter;
    TemplatePackageDataBean templatePackage;

    /**
     * Ordinal of IntentFrom taken from the launch intent. It is turned back into the enum with
     * IntentFrom.values() when the share screen is opened.
     */
    private int intentType = IntentFrom.NORMAL.ordinal();

    /**
     * Enter data for the bar opened at start or by a store event, passed to that bar through
     * setBarEnterData.
     */
    private String intentTypeExtra;

    private Handler handler5 = new Handler();
    private String barName = "template";
    private int mode = 0;

    /**
     * Registered for placement 1004 in onCreate and removed in onDestroy. When an ad closes, it
     * preloads placement 1088.
     */
    private AdEventListener adListener = new EmptyAdListener() {
        @Override
        public void onAdClose(PlacementStrategy source, AdInfo ad) {
            super.onAdClose(source, ad);
            AdManager.getInstance().preload(1088);
        }
    };

    /**
     * Handles the cell menu that replaces the bottom bars while a cell is chosen. Every action
     * except back first sends a template_single_c event carrying the action name. Rotate and
     * filter then stop when no cell is selected.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_menu_back:
                    // Back clears the cell selection and brings the bar area back.
                    getCollageLayout().resetSelection();
                    showControlZone();
                    break;
                case R.id.menu_swap:
                    Translations.getTranslator("template_single_c")
                            .put("eb_key1", "swap")
                            .send();
                    // Swap shows the hint and puts the layout into the state where a second cell
                    // is picked. The exchange itself arrives later through onPositionChanged.
                    showSwapHint();
                    getCollageLayout().enterSelectedState();
                    break;
                case R.id.menu_change:
                    Translations.getTranslator("template_single_c")
                            .put("eb_key1", "replace")
                            .send();
                    // Request code 1 is matched in onActivityResult, which decodes the picked
                    // photo and puts it into the selected cell.
                    AlbumActivity.startTemplateChangeForResult(EditTemplateActivity.this, 1);
                    break;
                case R.id.menu_rotate:
                    Translations.getTranslator("template_single_c")
                            .put("eb_key1", "rotate")
                            .send();
                    if (getSelectedCollage() == null) {
                        return;
                    }
                    // The dialog is built once and reused. Its callback reads the selection at
                    // rotate time, not the selection that existed when the dialog was built.
                    if (rotateView == null) {
                        rotateView = new CollageRotateDialog(EditTemplateActivity.this);
                        rotateView.setCallback(new CollageRotateDialog.RotateCallback() {
                            @Override
                            public void onRotate(float angle, boolean flipX, boolean flipY) {
                                if (getSelectedCollage() == null) {
                                    return;
                                }
                                // Flips run before the rotation, horizontal first. The angle is
                                // cast to int, which truncates toward zero, so 90.7 becomes 90 and
                                // -45.9 becomes -45.
                                if (flipX) {
                                    getSelectedCollage().flip(true);
                                }
                                if (flipY) {
                                    getSelectedCollage().flip(false);
                                }
                                getSelectedCollage().rotateBy((int) angle);
                            }
                        });
                    }
                    if (!rotateView.isShowing()) {
                        // The preview is set only when the dialog was not already open, and only
                        // after show().
                        rotateView.show();
                        rotateView.setPreviewBitmap(getSelectedCollage().renderToBitmap(255));
                    }
                    break;
                case R.id.menu_filter:
                    Translations.getTranslator("template_single_c")
                            .put("eb_key1", "filter")
                            .send();
                    if (getSelectedCollage() == null) {
                        return;
                    }
                    // Built once. The result listener stores the chosen filter for the selected
                    // photo and gives the dialog's own preview bitmap to the controller for that
                    // bean, so no applyFilters pass runs.
                    if (collageFilterView == null) {
                        collageFilterView = new CollagePictureFilterDialog(EditTemplateActivity.this);
                        collageFilterView.setStoreListener(EditTemplateActivity.this);
                        collageFilterView.setResultListener(new CollagePictureFilterDialog.FilterResultListener() {
                            @Override
                            public void onFilterResult(GPUImageFilter filter, Bitmap previewBitmap) {
                                if (getSelectedCollage() == null) {
                                    return;
                                }
                                MediaBean bean = getSelectedCollage().getMediaBean();
                                if (bean == null) {
                                    return;
                                }
                                mediaFilters.put(bean, filter);
                                getCollageController().applyFilterBitmap(previewBitmap, bean);
                            }
                        });
                    }
                    if (!collageFilterView.isShowing()) {
                        MediaBean mediaBean = getSelectedCollage().getMediaBean();
                        // The dialog opens only if the selected cell's bean is still in
                        // mediaBeans and its photo is decoded.
                        int index = mediaBeans.indexOf(mediaBean);
                        if (index >= 0 && index < bitmaps.size()) {
                            // The dialog receives three things: the page filter and adjust filter
                            // as a base group, the photo's current own filter, and the unfiltered
                            // source bitmap at the bean's index.
                            GPUImageFilterGroup group = new GPUImageFilterGroup();
                            if (currentFilter != null) {
                                group.addFilter(currentFilter);
                            }
                            if (getAdjustFilter() != null) {
                                group.addFilter(getAdjustFilter());
                            }
                            GPUImageFilter filter = mediaFilters.get(mediaBean);
                            collageFilterView.show();
                            collageFilterView.setSourceData(group, filter, bitmaps.get(index));
                        }
                    }
                    break;
            }
        }
    };

    private CollageRotateDialog rotateView;
    private CollagePictureFilterDialog collageFilterView;
    private CollageView selectedCollage;
    private CollageScaleDragView collageCover;
    /**
     * When the drag cover exits without a completed change, the layout's pending change flags are
     * cleared.
     */
    private CollageScaleDragView.ExitListener scaleDragListener = new CollageScaleDragView.ExitListener() {
        @Override
        public void onExit(boolean exitSuccess) {
            if (!exitSuccess) {
                getCollageLayout().clearChangeFlags();
            }
        }
    };
    /**
     * Receives cell gestures from the CollageLayout. Drags and resizes show a lifted copy of the
     * cell in collageCover, choosing a cell toggles the cell menu, and finished swaps reorder the
     * parallel lists.
     */
    private CollageEditListener collageListener = new CollageEditListener() {
        @Override
        public void onCollageResized(CollageView collageView,
                                     float curX, float curY, float originX, float originY) {
            touchX = curX;
            touchY = curY;
            // Grows the cell's on-screen rect by 1.1 around the touch point. The touch point is in
            // layout coordinates and is shifted by the layout's left and top into screen space.
            // For a cell rect (100,100,300,300) and a pivot of (200,200), endRect is
            // (90,90,310,310).
            final RectF cellRect = ScreenUtils.getViewRect(collageView);
            Matrix matrix = new Matrix();
            RectF collageRect = getCollageLayout().getViewRect();
            float scale = 1.1f;
            matrix.postScale(scale, scale, curX + collageRect.left, curY + collageRect.top);
            RectF endRect = new RectF();
            matrix.mapRect(endRect, cellRect);

            // The cover shows a snapshot of the cell and animates it from the cell rect to the
            // enlarged rect.
            Bitmap bitmap = collageView.renderToBitmap(175);
            getCollageCover().setImageBitmap(bitmap);
            getCollageCover().animateIn(cellRect, endRect, cellRect);
        }

        @Override
        public void onCollageMoved(CollageView dragView, float x, float y) {
            // Same lift animation as onCollageResized, started by a move gesture instead of a
            // resize.
            touchX = x;
            touchY = y;
            Matrix matrix = new Matrix();
            final RectF cellRect = ScreenUtils.getViewRect(dragView);
            RectF collageRect = getCollageLayout().getViewRect();
            float scale = 1.1f;
            matrix.postScale(scale, scale, x + collageRect.left, y + collageRect.top);
            RectF endRect = new RectF();
            matrix.mapRect(endRect, cellRect);

            Bitmap bitmap = dragView.renderToBitmap(175);
            getCollageCover().setImageBitmap(bitmap);
            getCollageCover().animateIn(cellRect, endRect, cellRect);
        }

        @Override
        public void onTranslate(float curX, float curY) {
            // Turns the absolute touch position into an offset from where the gesture began.
            curX -= touchX;
            curY -= touchY;
            getCollageCover().setSourceSize(curX, curY);
        }

        @Override
        public void onCollageChosen(CollageView collageView) {
            // Choosing a cell stores it for the menu actions and swaps the bottom bars for the
            // cell menu.
            selectedCollage = collageView;
            hideControlZone();
        }

        @Override
        public void onEditFinish() {
            selectedCollage = null;
            showControlZone();
        }

        @Override
        public void onEditReset() {
            if (getCollageCover() != null) {
                getCollageCover().setShow(false);
            }
        }

        @Override
        public void onEditCancel() {
            if (getCollageCover() != null) {
                getCollageCover().animateOut();
            }
        }

        @Override
        public void onEditStart() {
            // Any cell gesture first goes through closeEditor. That hides the open bar, disables
            // mosaic painting, deselects stickers and text, and clears the bar selection.
            finishAdditiveEdit();
        }

        @Override
        public void onPositionChanged(int primary, int space) {
            if (bitmaps == null) {
                return;
            }
            int primaryIndex = primary;
            int spaceIndex = space;
            // Indices outside the bitmaps list are ignored. mediaBeans is indexed with the same
            // values, so both lists must have the same size.
            if (primaryIndex < 0 || spaceIndex < 0
                    || primaryIndex > bitmaps.size() - 1
                    || spaceIndex > bitmaps.size() - 1) {
                return;
            }
            // Swaps two entries using remove/add pairs. With [A,B,C], primary 0 and space 2: C is
            // read, A is removed giving [B,C], C is inserted at 0 giving [C,B,C], index 2 is
            // removed giving [C,B], and A is inserted at 2 giving [C,B,A]. The same steps then run
            // on mediaBeans so beans and bitmaps stay paired. Equal indices leave a list
            // unchanged.
            Bitmap spaceBitmap = bitmaps.get(space);
            Bitmap primaryBitmap = bitmaps.remove(primary);
            bitmaps.add(primary, spaceBitmap);
            bitmaps.remove(space);
            bitmaps.add(space, primaryBitmap);
            MediaBean spaceBean = mediaBeans.get(space);
            MediaBean primaryBean = mediaBeans.remove(primary);
            mediaBeans.add(primary, spaceBean);
            mediaBeans.remove(space);
            mediaBeans.add(space, primaryBean);
        }
    };

    private CollageLayout getCollageLayout() {
        return collageLayout;
    }

    /**
     * Makes the setup in the global layout listener run only on the first layout pass.
     */
    private boolean firstLayout = true;
    private MosaicBarView mosaicBarView;
    private TemplateChooseBarView templateChooseBarView;
    private FilterBarView filterBarView;
    StickerAdditiveView stickerAdditiveView;
    private StickerChooseBarView stickerChooseBarView;
    private AdjustFilter adjustFilter;
    private AdjustBarView adjustBarView;
    MosaicView mosaicView;
    TextAdditiveView textAdditiveView;
    private CollageController getCollageController() {
        return collageController;
    }

    /**
     * Created on first layout at the collage layout's size. It is the image given to the sticker,
     * text and mosaic views. At save time, stickers and text are drawn onto it before it is
     * composited over the collage.
     */
    Bitmap pageBitmap;
    /**
     * Id of the bar last shown by inflateBar. switchBar compares against it to skip onBarSelected
     * when the same bar is requested again.
     */
    private int currentBarId;
    private TextChooseBarView textChooseBarView;
    /**
     * Last LocalResEntry and last ResourceKey received while paused. Only the newest of each type
     * is kept, and onResume replays them.
     */
    private LocalResEntry pendingStickerEvent;
    private ResourceKey pendingTemplateEvent;

    private void finishAdditiveEdit() {
        closeEditor();
    }

    private View getMenuSwap() {
        return menuSwap;
    }

    /**
     * Builds a comma-separated list of the tools that changed the page, always in the order
     * stickers, filters, text, mosaic, adjust, for the save event. A page with a non-original
     * filter and text gives "filters,text"; a page with no edits gives an empty string. The
     * sticker entry depends on initDrawables() returning true.
     */
    private String getEditedBarNames() {
        List<String> editedBarNames = new ArrayList<String>();
        if (stickerAdditiveView != null && stickerAdditiveView.initDrawables()) {
            editedBarNames.add("stickers");
        }
        // The built-in original filter counts as no filter.
        if (currentFilter != null
                && currentFilter != FilterManager.originalFilter.filter) {
            editedBarNames.add("filters");
        }
        if (textAdditiveView != null && textAdditiveView.hasStickers()) {
            editedBarNames.add("text");
        }
        if (mosaicView != null && mosaicView.getStepCount() > 0) {
            editedBarNames.add("mosaic");
        }
        if (adjustFilter != null && adjustFilter.isModified()) {
            editedBarNames.add("adjust");
        }
        StringBuffer stringBuffer = new StringBuffer();
        if (editedBarNames.size() > 0) {
            for (int i = 0; i < editedBarNames.size(); i++) {
                if (i == editedBarNames.size() - 1) {
                    stringBuffer.append(editedBarNames.get(i));
                } else {
                    stringBuffer.append(editedBarNames.get(i) + ",");
                }

            }
        }
        return stringBuffer.toString();
    }

    private CollageView getSelectedCollage() {
        return selectedCollage;
    }

    private CollageScaleDragView getCollageCover() {
        return collageCover;
    }

    private void loadBitmaps() {
        loadThumbnails();
    }

    private int getIntentType() {
        return intentType;
    }

    /**
     * Order matters here. Views must exist before parseIntent, which registers a layout listener
     * on collageLayout. A rejected intent finishes at once and skips the ad setup.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears Glide's memory cache and requests a collection before the photos are decoded.
        Glide.get((Context) this).clearMemory();
        System.gc();

        setContentView(R.layout.activity_template_edit);
        initViews();
        // Unregistered in onDestroy. The subscribers are the two onEvent overloads below.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new IntHolder(2));

        if (!parseIntent()) {
            finish();
        } else {
            AdManager.getInstance().addListener(1004, adListener);
            AdManager.getInstance().preload(1004);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AdManager.getInstance().removeListener(1004, adListener);
    }

    @Subscribe
    public void onEvent(LocalResEntry event) {
        if (paused) {
            pendingStickerEvent = event;
            return;
        }
        int toBarId = 0;
        if (event.type == LocalResManager.ResType.STICKER) {
            toBarId = R.id.sticker_choose_bar;
        }
        else if (event.type == LocalResManager.ResType.FILTER) {
            toBarId = R.id.filter_bar;
        }
        else if (event.type == LocalResManager.ResType.TEMPLATE) {
            toBarId = R.id.template_choose_bar;
        }
        switchBar(toBarId, event.name);
    }

    @Subscribe
    public void onEvent(ResourceKey eventKey) {
        if (paused) {
            pendingTemplateEvent = eventKey;
            return;
        }
        if (eventKey.type == LocalResManager.ResType.STICKER && stickerChooseBarView != null) {
            stickerChooseBarView.initController();
        }
        // Every per-photo and page filter selection is cleared before the pickers reload.
        if (eventKey.type == LocalResManager.ResType.FILTER) {
            mediaFilters.clear();
            currentFilter = null;
            if (filterBarView != null) {
                filterBarView.initController();
            }
            if (collageFilterView != null) {
                collageFilterView.refreshFilterBar();
            }
            // onResume replays this event before a parked LocalResEntry. If that parked entry is a
            // FILTER, its switchBar call runs applyFilters afterwards, so the render here is
            // skipped.
            if (pendingStickerEvent == null
                    || pendingStickerEvent.type != LocalResManager.ResType.FILTER) {
                applyFilters();
            }
        }
        if (eventKey.type == LocalResManager.ResType.TEMPLATE && templateChooseBarView != null) {
            // If the reported package is the template in use, the overlay is removed and the list
            // reloads with nothing selected. Otherwise the list reloads with the current template
            // still selected.
            if (eventKey.name != null && eventKey.name.equals(templatePkgName)) {
                if (getCollageController() != null) {
                    getCollageController().setOverlayBitmap((Bitmap) null);
                }
                templatePackage = null;
                templatePkgName = null;
                templateChooseBarView.loadTemplates(mediaBeans.size(), null);
            } else {
                templateChooseBarView.loadTemplates(mediaBeans.size(), templatePkgName);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused is cleared before replaying, so the replayed calls act instead of parking again.
        // The ResourceKey event runs first, which the FILTER check in that handler relies on. Both
        // pending fields are cleared afterwards.
        paused = false;
        if (pendingTemplateEvent != null) {
            onEvent(pendingTemplateEvent);
        }
        if (pendingStickerEvent != null) {
            onEvent(pendingStickerEvent);
        }
        pendingTemplateEvent = null;
        pendingStickerEvent = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.edit_top_bar_title)).setText(R.string.template_top_bar_title);
        editRoot = (ViewGroup) findViewById(R.id.edit_root);
        contentZone = findViewById(R.id.content_zone);
        paddingLeft = contentZone.getPaddingLeft();
        contentPlaceholder = (FrameLayout) findViewById(R.id.edit_content_placeholder);

        contrastView = (ContrastView) findViewById(R.id.contrast_view);
        historyView = (HistoryView) findViewById(R.id.history_layout);
        collageLayout = (CollageLayout) findViewById(R.id.collage_view);
        collageLayout.setCollage(collageListener);
        collageController = collageLayout.getCollageController();
        collageController.setBackgroundColor(-1);
        collageController.setSpacing(0);
        collageController.setMode(2);
        collageCover = (CollageScaleDragView) findViewById(R.id.collage_cover);
        collageCover.setListener(scaleDragListener);
        editBarView = (EditBarView) findViewById(R.id.edit_bar_view);
        editBarView.setBarType(EditBarView.BarType.TEMPLATE);
        editBarView.setOnEditBarClickListener(this);
        topBar = (EditTopBarView) findViewById(R.id.edit_top_bar);
        topBar.setOnEditTopBarClickListener(this);
        loadingView = (LongTimeLoadingView) findViewById(R.id.loading_animation);
        loadingView.setClickable(true);
        loadingView.setFocusable(true);

        // All cell menu buttons share menuClickListener, which switches on the view id.
        controlZone = findViewById(R.id.control_zone);
        editMenu = findViewById(R.id.edit_menu);
        menuContent = findViewById(R.id.menu_content);
        swapPhotoHint = findViewById(R.id.swap_photo_hint);
        editMenuBack = findViewById(R.id.edit_menu_back);
        menuSwap = findViewById(R.id.menu_swap);
        editMenuBack.setOnClickListener(menuClickListener);
        findViewById(R.id.menu_swap).setOnClickListener(menuClickListener);
        findViewById(R.id.menu_change).setOnClickListener(menuClickListener);
        findViewById(R.id.menu_rotate).setOnClickListener(menuClickListener);
        findViewById(R.id.menu_filter).setOnClickListener(menuClickListener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1) {
            if (data != null) {
                final MediaBean change = data.getParcelableExtra("change_media_bean");
                if (change != null && change.uri != null && change.path != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    ThreadHelper.executeSerial(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bitmap = BitmapUtils.decodeUriRotated(
                                    EditTemplateActivity.this, change.uri, change.degree
                                    , mediaBeans.size());
                            // Rebuilds the filter stack for the new photo in this order: the page
                            // filter unless it is the original one, then the adjust filter, then
                            // any per-photo filter stored for an equal bean.
                            GPUImageFilterGroup imageFilterGroup = new GPUImageFilterGroup();
                            if (currentFilter != null && currentFilter != FilterManager.originalFilter.filter) {
                                imageFilterGroup.addFilter(currentFilter);
                            }
                            if (getAdjustFilter() != null) {
                                imageFilterGroup.addFilter(getAdjustFilter());
                            }

                            if (mediaFilters.get(change) != null) {
                                imageFilterGroup.addFilter(mediaFilters.get(change));
                            }
                            final Bitmap filterBitmap;
                            // With no filters, the raw decode is shown directly; filterBitmap
                            // stays null to mark that case.
                            if (imageFilterGroup.getFilters() != null
                                    && imageFilterGroup.getFilters().size() > 0) {
                                filterBitmap = gpuImage.getBitmapWithFilterApplied(bitmap, imageFilterGroup);
                            } else {
                                filterBitmap = null;
                            }
                            ThreadHelper.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    int position = -1;
                                    if (filterBitmap != null) {
                                        position = getCollageLayout().replaceMedia(filterBitmap, change);
                                    } else {
                                        position = getCollageLayout().replaceMedia(bitmap, change);
                                    }
                                    // Only a non-negative index from replaceMedia updates the
                                    // lists. They store the unfiltered bitmap, so later
                                    // applyFilters passes start from the source rather than from a
                                    // filtered copy.
                                    if (position >= 0) {
                                        mediaBeans.set(position, change);
                                        bitmaps.set(position, bitmap);
                                    }
                                    loadingView.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Switches the bottom area from the edit bars to the cell menu, with the menu buttons shown
     * and the swap hint hidden.
     */
    private void hideControlZone() {
        hideSwapHint();
        controlZone.setVisibility(View.INVISIBLE);
        editBarView.setVisibility(View.INVISIBLE);
        editMenu.setVisibility(View.VISIBLE);
    }

    private void showControlZone() {
        editBarView.setVisibility(View.VISIBLE);
        controlZone.setVisibility(View.VISIBLE);
        editMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * The swap hint and the menu buttons share the same space; these two helpers keep exactly one
     * of them visible.
     */
    private void showSwapHint() {
        swapPhotoHint.setVisibility(View.VISIBLE);
        menuContent.setVisibility(View.INVISIBLE);
    }

    private void hideSwapHint() {
        swapPhotoHint.setVisibility(View.INVISIBLE);
        menuContent.setVisibility(View.VISIBLE);
    }

    private boolean parseIntent() {
        // Accepts the intent only when the named template is a valid local resource whose page
        // count is positive and equal to the number of photos. For example, a 3-page template with
        // 2 photos is rejected. On success it schedules the layout-dependent setup and creates
        // gpuImage.
        final Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        intentType = intent.getIntExtra("intent_type", IntentFrom.NORMAL.ordinal());
        intentTypeExtra = intent.getStringExtra("intent_type_extra");
        // Replaces the empty list from the field initializer. It is null if the extra is missing,
        // which the check below rejects.
        mediaBeans = intent.getParcelableArrayListExtra("media_bean");
        templatePkgName = intent.getStringExtra("template_pkg_name");
        int pageSize = 0;
        if (!TextUtils.isEmpty(templatePkgName)) {
            LocalResource resource = LocalResManager.getInstance().findTemplate(templatePkgName);
            if (resource != null && resource.getResource().isValid()) {
                pageSize = resource.getResource().getPageCount();
            }
        }
        if (pageSize <= 0) {
            return false;
        }
        if (mediaBeans == null) {
            return false;
        }
        if (mediaBeans.size() != pageSize) {
            return false;
        }
        // Runs on every layout pass, so overlay clip rects follow the cells. The first pass also
        // sizes pageBitmap to the laid-out collage and starts loading, which needs real view
        // sizes.
        collageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    firstLayout = false;
                    pageBitmap = Bitmap.createBitmap(getCollageLayout().getWidth(), getCollageLayout().getHeight(), Bitmap.Config.ARGB_8888);
                    loadBitmaps();
                    handleEditFunc(intent);
                }
                updateCollageOverlays();
            }
        });
        gpuImage = new GPUImage(this);
        return true;
    }

    /**
     * Re-decodes every photo in mediaBeans order into a new list, so bitmaps lines up with mediaBeans
     * again. The loading view stays up until the applyFilters queued at the end has finished.
     */
    private void loadThumbnails() {
        loadingView.setVisibility(View.VISIBLE);
        // The snapshot is used both for decoding and for detecting changes made on the main thread
        // while decoding ran.
        final List<MediaBean> beans = new ArrayList<>(mediaBeans);
        ThreadHelper.executeSerial(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> decoded = new ArrayList<>();
                System.gc();
                for (MediaBean bean : beans) {
                    Bitmap bitmap = BitmapUtils.decodeUriRotated(EditTemplateActivity.this, bean.uri, bean.degree, beans.size());
                    decoded.add(bitmap);
                }
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The photos changed while decoding, so decode again from the current list.
                        if (!beans.equals(mediaBeans)) {
                            loadThumbnails();
                            return;
                        }
                        bitmaps = decoded;
                        // Swapping needs at least two photos, so the swap button is hidden when
                        // there is only one.
                        if (mediaBeans.size() == 1) {
                            getMenuSwap().setVisibility(View.GONE);
                        } else {
                            getMenuSwap().setVisibility(View.VISIBLE);
                        }
                        // The controller gets the beans and unfiltered bitmaps first. applyFilters
                        // then replaces what is shown with filtered copies and hides the loading
                        // view.
                        getCollageController().setMediaBeans(mediaBeans);
                        getCollageController().setBitmaps(bitmaps);
                        getCollageLayout().requestLayout();
                        applyFilters();
                    }
                });
            }
        });
    }

    /**
     * Opens the bar named by the edit_func extra; the default is the template chooser, and 0 opens
     * nothing. The bar is inflated before onBarSelected and setBarEnterData because both read the
     * bar fields that inflation sets.
     */
    private void handleEditFunc(Intent intent) {
        int editFunc = intent.getIntExtra(
                "edit_func", R.id.template_choose_bar);
        if (editFunc != 0) {
            BaseBarView barView = inflateBar(editFunc);
            onBarAttached(barView);
            onBarSelected(editFunc, intentTypeExtra);
            setBarEnterData(editFunc, intentTypeExtra);
            editBarView.selectById(editFunc);
        }
    }

    @Override
    public void onValueChanged(boolean editClick, int type) {

    }

    /**
     * Opens a bar in response to a store event. The type is stored even for id 0. Sticker and
     * template bars first clear the cell selection and close the cell filter dialog. The filter
     * bar instead forwards the type to that dialog when it is open. onBarSelected runs only when
     * the bar changes, while inflation and enter data always run. Any id other than 0 closes the
     * rotate dialog.
     */
    private void switchBar(int id, String type) {
        intentTypeExtra = type;
        if (id == 0) {
            return;
        }
        if (id == R.id.sticker_choose_bar) {
            getCollageLayout().resetSelection();
            showControlZone();

            if (collageFilterView != null && collageFilterView.isShowing()) {
                collageFilterView.dismiss();
            }
            editBarView.selectById(id);

            hideAllBars();
            if (id != currentBarId) {
                shouldIntercept();
                onBarSelected(id, intentTypeExtra);
            }

            BaseBarView barView = inflateBar(id);
            onBarAttached(barView);
            setBarEnterData(id, intentTypeExtra);
        } else if (id == R.id.filter_bar) {
            if (collageFilterView != null && collageFilterView.isShowing()) {
                collageFilterView.setEnterData(type);
            } else {
                editBarView.selectById(id);

                hideAllBars();
                if (id != currentBarId) {
                    shouldIntercept();
                    onBarSelected(id, intentTypeExtra);
                }

                BaseBarView barView = inflateBar(id);
                onBarAttached(barView);
                setBarEnterData(id, intentTypeExtra);
            }
            // Re-renders after a filter event whether the bar or the cell dialog received it.
            applyFilters();
        } else if (id == R.id.template_choose_bar) {
            getCollageLayout().resetSelection();
            showControlZone();

            if (collageFilterView != null && collageFilterView.isShowing()) {
                collageFilterView.dismiss();
            }
            editBarView.selectById(id);

            hideAllBars();
            if (id != currentBarId) {
                shouldIntercept();
                onBarSelected(id, intentTypeExtra);
            }

            BaseBarView barView = inflateBar(id);
            onBarAttached(barView);
            setBarEnterData(id, intentTypeExtra);
            applyFilters();
        }
        if (rotateView != null && rotateView.isShowing()) {
            rotateView.dismiss();
        }
    }

    /**
     * Launches the editor with the photos and template package that parseIntent requires. With no
     * edit_func extra the template chooser opens first, and intent_type falls back to NORMAL.
     */
    public static void start(Activity activity, ArrayList<MediaBean> selectList
            , @NonNull String templatePkgName) {
        Intent intent = new Intent(activity, EditTemplateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putParcelableArrayListExtra("media_bean", selectList);
        intent.putExtra("template_pkg_name", templatePkgName);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onBarSelected(int flag) {
        historyView.setVisibility(View.INVISIBLE);
        contrastView.setVisibility(View.INVISIBLE);
        hideAllBars();
        shouldIntercept();

        BaseBarView barView = inflateBar(flag);
        onBarAttached(barView);
        onBarSelected(flag, null);
        setBarEnterData(flag, null);

        reportBarStat(flag);
    }

    /**
     * Gives each bar the overlay or filter it edits and its enter data. The bar must already be
     * inflated, which every caller does first through inflateBar. Flags with no branch are
     * ignored.
     */
    private void setBarEnterData(int flag, String type) {
        if (flag == R.id.sticker_choose_bar) {
            //进入表情贴纸
            stickerChooseBarView.setStickerAdditiveView(stickerAdditiveView);
            stickerChooseBarView.setEnterFuncData(type);
        } else if (flag == R.id.text_choose_bar) {
            textChooseBarView.setTextAdditiveView(textAdditiveView);
        } else if (flag == R.id.adjust_bar) {
            adjustBarView.setAdjustFilter(adjustFilter);
        } else if (flag == R.id.view_mosaic_bar) {
            mosaicBarView.setMosaicView(mosaicView);
        } else if (flag == R.id.filter_bar) {
            filterBarView.setEnterFuncData(type);
        } else if (flag == R.id.template_choose_bar) {
            templateChooseBarView.setEnterFuncData(type);
        }
    }

    /**
     * Bars never inflated are still null; setVisibilityOf skips them.
     */
    private void hideAllBars() {
        setVisibilityOf(View.GONE, templateChooseBarView, stickerChooseBarView
                , textChooseBarView, adjustBarView, mosaicBarView, filterBarView);
    }

    /**
     * Records the bar as current, inflates it on first use and makes it visible. Returns null for
     * ids getBarView does not handle.
     */
    private BaseBarView inflateBar(int funcId) {
        currentBarId = funcId;
        BaseBarView barView = getBarView(funcId);
        setVisibilityOf(View.VISIBLE, barView);
        return barView;
    }

    private void setVisibilityOf(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    private void onBarAttached(BaseBarView barView) {

    }

    /**
     * Creates the overlay view a bar edits the first time it is needed and stacks it in
     * contentPlaceholder. Stickers go at index 0; text goes at 1 and mosaic at 2 when enough
     * children exist, otherwise each is appended. With three children, mosaic is inserted at 2;
     * with one child, text is appended at the end. Clip rects are refreshed at the end for any new
     * view.
     */
    public void onBarSelected(final int flag, String type) {

        switch (flag) {
            case R.id.sticker_choose_bar:
                //贴图
                if (!ViewUtils.containsChild(contentPlaceholder, stickerAdditiveView)) {
                    // containsChild rather than a null check decides creation, so a view not in
                    // the placeholder is built again.
                    stickerAdditiveView = new StickerAdditiveView(EditTemplateActivity.this);
                    stickerAdditiveView.getAttacher().setZoomable(false);
                    // Overlays draw over pageBitmap, a transparent bitmap the size of the collage
                    // layout, so they line up with the cells.
                    stickerAdditiveView.setImageBitmap(pageBitmap);
                    contrastView.setVisibility(View.VISIBLE);
                    contrastView.setOnContrastViewTouchListener(stickerAdditiveView);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    contentPlaceholder.addView(stickerAdditiveView, 0, params);
                    barName = "sticker";
                }
                break;
            case R.id.adjust_bar:
                //调整
                if (adjustFilter == null) {
                    // Created once and kept, so its values survive closing and reopening the
                    // adjust bar.
                    adjustFilter = new AdjustFilter();
                }
                barName = "adjust";
                break;
            case R.id.filter_bar:
                barName = "filter";
                break;
            case R.id.view_mosaic_bar:
                //马赛克
                if (!ViewUtils.containsChild(contentPlaceholder, mosaicView)) {
                    mosaicView = new MosaicView(EditTemplateActivity.this);
                    mosaicView.setScalable(false);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    // getChildCount() > 2 means there is room to insert at index 2; otherwise -1
                    // appends the view as the last child.
                    int index = contentPlaceholder.getChildCount() > 2 ? 2 : -1;
                    contentPlaceholder.addView(mosaicView, index, params);
                    mosaicView.setSrcBitmap(pageBitmap);
                    mosaicView.setHistoryView(historyView);
                    historyView.setVisibility(View.VISIBLE);
                    mosaicBarView.setMosaicView(mosaicView);
                    mosaicBarView.onDismissed();
                    contrastView.setVisibility(View.VISIBLE);
                    contrastView.setOnContrastViewTouchListener(new ContrastView.ContrastTouchListener() {
                        @Override
                        public void onContrastPressed() {
                            mosaicView.setShowOrigin(true);//按下操作
                        }

                        @Override
                        public void onContrastReleased() {
                            mosaicView.setShowOrigin(false);//放开操作
                        }

                        @Override
                        public String getStatisticsName() {
                            return "mosaic";
                        }
                    });
                    barName = "mosaic";
                } else {
                    // An existing mosaic view is re-enabled here, because shouldIntercept disables
                    // it whenever bars switch.
                    mosaicView.setEnabled(true);
                }
                break;
            case R.id.text_choose_bar:
                //文字
                if (!ViewUtils.containsChild(contentPlaceholder, textAdditiveView)) {
                    textAdditiveView = new TextAdditiveView(EditTemplateActivity.this);
                    textAdditiveView.setManualMode(true);
                    textAdditiveView.getAttacher().setZoomable(false);
                    textAdditiveView.setImageBitmap(pageBitmap);
                    textAdditiveView.setVisibility(View.VISIBLE);
                    textAdditiveView.initDrawables();
                    textAdditiveView.addResetListener(new TextAdditiveView.OnResetListener() {
                        @Override
                        public void onReset() {
                            finishAdditiveEdit();
                        }
                    });
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    int index = contentPlaceholder.getChildCount() > 1 ? 1 : -1;
                    contentPlaceholder.addView(textAdditiveView, index, params);
                    barName = "text";
                } else {
                    textAdditiveView.initDrawables();
                }
                break;
        }
        updateCollageOverlays();
    }

    /**
     * Clips each existing overlay to collageLayout.getAllChildRect(). It runs on every layout pass
     * and after a bar creates an overlay.
     */
    private void updateCollageOverlays() {
        if (collageLayout == null) {
            return;
        }
        if (stickerAdditiveView != null) {
            stickerAdditiveView.setClipRect(collageLayout.getAllChildRect());
        }
        if (textAdditiveView != null) {
            textAdditiveView.setClipRect(collageLayout.getAllChildRect());
        }
        if (mosaicView != null) {
            mosaicView.setClipRect(collageLayout.getAllChildRect());
        }
    }

    /**
     * Leaves the open bar without opening another: history and contrast are hidden, bars are
     * hidden, overlays become passive, and the bar selection is cleared.
     */
    private void closeEditor() {
        historyView.setVisibility(View.INVISIBLE);
        contrastView.setVisibility(View.INVISIBLE);
        hideAllBars();
        shouldIntercept();
        editBarView.clearSelection();
    }

    @Override
    public void onAdjustChanged(AdjustFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
        applyFilters();
    }

    /**
     * Puts the content area into a passive state between tools. It detaches the history and
     * contrast listeners, disables every MosaicView child so it stops painting, and deselects the
     * current sticker in every AdditiveView child.
     */
    public void shouldIntercept() {
        historyView.setVisibility(View.INVISIBLE);
        historyView.setOnHistoryViewListener(null);
        contrastView.setVisibility(View.INVISIBLE);
        contrastView.setOnContrastViewTouchListener(null);

        int count = contentPlaceholder.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = contentPlaceholder.getChildAt(i);
            if (view instanceof MosaicView) {
                view.setEnabled(false);
            }
            if (view instanceof AdditiveView) {
                ((AdditiveView) view).deselectSticker();
            }
        }
    }

    /**
     * Inflates each bar's ViewStub on the first request and wires its listeners; later calls
     * return the kept instance. The template bar loads its list for the current photo count with
     * the current package preselected. Unknown flags return null.
     */
    public BaseBarView getBarView(int flag) {
        ViewStub viewStub = (ViewStub) findViewById(flag);
        BaseBarView barView = null;
        switch (flag) {
            case R.id.template_choose_bar:
                if (templateChooseBarView == null) {
                    templateChooseBarView = (TemplateChooseBarView) viewStub.inflate();
                    templateChooseBarView.setBarType(BaseBarView.BarType.TEMPLATE);
                    templateChooseBarView.setOnTemplateSelectedListener(this);
                    templateChooseBarView.loadTemplates(mediaBeans.size(), templatePkgName);
                }
                barView = templateChooseBarView;
                break;
            case R.id.filter_bar:
                if (filterBarView == null) {
                    filterBarView = (FilterBarView) viewStub.inflate();
                    filterBarView.setBarType(BaseBarView.BarType.TEMPLATE);
                    filterBarView.setOnEditFinishListener(this);
                    filterBarView.setOnFilterChangedListener(this);
                    filterBarView.setStoreEnterClickListenter(this);
                }
                barView = filterBarView;
                break;
            case R.id.sticker_choose_bar:
                if (stickerChooseBarView == null) {
                    stickerChooseBarView = (StickerChooseBarView) viewStub.inflate();
                    stickerChooseBarView.setBarType(BaseBarView.BarType.TEMPLATE);
                    stickerChooseBarView.setOnEditFinishListener(this);
                    stickerChooseBarView.setStoreEnterClickListenter(this);
                    stickerChooseBarView.initController();
                }
                barView = stickerChooseBarView;
                break;
            case R.id.text_choose_bar:
                if (textChooseBarView == null) {
                    textChooseBarView = (TextChooseBarView) viewStub.inflate();
                    textChooseBarView.setBarType(BaseBarView.BarType.TEMPLATE);
                    textChooseBarView.setOnEditFinishListener(this);
                }
                barView = textChooseBarView;
                break;
            case R.id.view_mosaic_bar:
                if (mosaicBarView == null) {
                    mosaicBarView = (MosaicBarView) viewStub.inflate();
                    mosaicBarView.setBarType(BaseBarView.BarType.TEMPLATE);
                    mosaicBarView.setOnEditFinishListener(this);
                }
                barView = mosaicBarView;
                break;
            case R.id.adjust_bar:
                if (adjustBarView == null) {
                    adjustBarView = (AdjustBarView) viewStub.inflate();
                    adjustBarView.setBarType(BaseBarView.BarType.TEMPLATE);
                    adjustBarView.setOnEditFinishListener(this);
                    adjustBarView.setOnAdjustChangedListener(this);
                }
                barView = adjustBarView;
                break;
        }
        return barView;
    }

    /**
     * Sends a template_c event naming the bar opened from the bottom bar; ids not listed are sent
     * as unknown.
     */
    private void reportBarStat(int flag) {
        String key = "unknown";
        switch (flag) {
            case R.id.adjust_bar:
                key = "adjust";
                break;
            case R.id.filter_bar:
                key = "filters";
                break;
            case R.id.sticker_choose_bar:
                key = "stickers";
                break;
            case R.id.template_choose_bar:
                key = "template";
                break;
            case R.id.text_choose_bar:
                key = "text";
                break;
            case R.id.view_mosaic_bar:
                key = "mosaic";
                break;
        }
        Translations.getTranslator("template_c")
                .put("eb_key1", key)
                .send();
    }

    @Override
    public void onTopBarClick(View clickedView, int clickType) {
        // Click type 0 asks to leave and 1 saves; other values are ignored.
        switch (clickType) {
            case 0:
                confirmExit();
                break;
            case 1:
                saveCollage();
                break;
        }
    }

    /**
     * Composites the collage, page overlays and mosaic on a concurrent background thread and
     * writes the result to a file. The one-element arrays let the worker hand results to the
     * main-thread Runnable. An Exception is printed, and the main-thread step then reports failure
     * because bean[0] stays null. Any other Throwable runs the same main-thread step and is then
     * rethrown.
     */
    private void saveCollage() {
        final MediaBean[] bean = new MediaBean[1];
        final String[] editedBarNameStr = {""};
        loadingView.setVisibility(View.VISIBLE);
        ThreadHelper.executeConcurrent(new Runnable() {
            @Override
            public void run() {
                try {
                    editedBarNameStr[0] = getEditedBarNames();
                    // Drawing order sets the layering. The collage comes first, then pageBitmap
                    // with stickers and text drawn onto it, then the mosaic bitmap on top. Both
                    // overlay layers are scaled into the same rect.
                    Bitmap outputBitmap = getCollageLayout().getCollageBitmap();
                    Canvas canvas = new Canvas(outputBitmap);
                    if (stickerAdditiveView != null) {
                        pageBitmap = stickerAdditiveView.drawStickersOn(pageBitmap);
                    }
                    if (textAdditiveView != null) {
                        pageBitmap = textAdditiveView.drawStickersOn(pageBitmap);
                    }
                    RectF dst = new RectF(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight());
                    RectF outputDst = new RectF();
                    // adjustRectToBitmap fills outputDst from pageBitmap and the output bounds.
                    // Both overlay layers are drawn into that rect, so they stay aligned with each
                    // other.
                    BitmapUtils.adjustRectToBitmap(pageBitmap, dst, outputDst);
                    canvas.drawBitmap(pageBitmap, null, outputDst, null);
                    if (mosaicView != null) {
                        pageBitmap = mosaicView.getMosaicEffectBitmap();
                        canvas.drawBitmap(pageBitmap, null, outputDst, null);
                    }
                    bean[0] = saveBitmapToFile(outputBitmap, null);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Translations.getTranslator("template_save_c")
                                    .put("eb_key1", templatePackage != null ?
                                            String.valueOf(templatePackage.packageId) : "unknown")
                                    .put("eb_key2", editedBarNameStr != null && editedBarNameStr[0] != null
                                            ? editedBarNameStr[0] : "unknown")
                                    .send();
                            loadingView.setVisibility(View.INVISIBLE);
                            if (bean[0] == null) {
                                Toast.makeText(EditTemplateActivity.this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                showShareDialog(bean[0]);
                            }
                        }
                    });
                    throw e;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the template package id and the edited tool list, using unknown
                        // for either when missing. It then hides the loading view and shows either
                        // the share step or a failure toast.
                        Translations.getTranslator("template_save_c")
                                .put("eb_key1", templatePackage != null ?
                                        String.valueOf(templatePackage.packageId) : "unknown")
                                .put("eb_key2", editedBarNameStr != null && editedBarNameStr[0] != null
                                        ? editedBarNameStr[0] : "unknown")
                                .send();
                        loadingView.setVisibility(View.INVISIBLE);
                        if (bean[0] == null) {
                            Toast.makeText(EditTemplateActivity.this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            showShareDialog(bean[0]);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a LoadingDialog that cannot be cancelled, and opens the share screen only once that
     * dialog is dismissed, passing the saved bean and the launch origin.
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
            public void onDismiss(DialogInterface dialogInterface) {
                PhotoShareActivity.Companion.startAndMaybeFinish(EditTemplateActivity.this, bean
                        , 1, IntentFrom.values()[getIntentType()], true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key and onBackPressed both lead to the same confirmation instead of closing
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Asks before leaving; the No button only closes the dialog. Yes returns the current photo
     * list, in its possibly swapped or replaced order, as select_path_list with RESULT_OK and
     * finishes.
     */
    private void confirmExit() {
        NormalDialog dialog = new NormalDialog(this);
        dialog.setTitleRes(R.string.dialog_title);
        dialog.setDescription(R.string.camera_done_dialog_content);
        dialog.setLeftButton(R.string.dialog_btn_no, null);
        dialog.setRightButton(R.string.dialog_btn_yes, new Converter() {
            @Override
            public Object invoke(Object o) {
                // The Converter callback receives the clicked view and must return a value;
                // onConfirm returns null in place of Unit.
                return onConfirm((View) o);
            }

            public Unit onConfirm(View confirmedView) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("select_path_list", mediaBeans);
                setResult(RESULT_OK, intent);
                finish();
                return null;
            }
        });
        dialog.show();
    }

    /**
     * Writes the bitmap with EXIF width, length, date-time and software tags, to a new media file
     * or to the given stream. Success means the write finished without an exception. A written
     * file is registered through CameraHelper.insertImage as image/jpeg and described by a new
     * MediaBean of type 3. In every other case a toast reports the result on the main thread and
     * null is returned.
     */
    private MediaBean saveBitmapToFile(@NonNull Bitmap bitmap, @Nullable OutputStream outputStream) {
        File file = CameraHelper.getOutputMediaFile(1);
        if (outputStream == null && file != null) {
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        boolean successful = false;
        if (outputStream != null) {
            try {
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                ExifWriter exifWriter = new ExifWriter();
                ExifTag widthTag = exifWriter.createTag(
                        ExifWriter.TAG_IMAGE_WIDTH, Integer.valueOf(bitmap.getWidth()));
                ExifTag lengthTag = exifWriter.createTag(
                        ExifWriter.TAG_IMAGE_LENGTH, Integer.valueOf(bitmap.getHeight()));
                // EXIF DateTime uses this colon-separated pattern. Locale.US keeps the digits
                // ASCII whatever the device locale is.
                String dateTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(
                        new Date(System.currentTimeMillis()));
                ExifTag dateTag = exifWriter.createTag(
                        ExifWriter.TAG_DATE_TIME, dateTime);
                ExifTag softwareTag = exifWriter.createTag(
                        ExifWriter.TAG_SOFTWARE, getApplicationInfo().name);
                exifWriter.addTag(widthTag);
                exifWriter.addTag(lengthTag);
                exifWriter.addTag(dateTag);
                exifWriter.addTag(softwareTag);
                // The encoded image goes to a memory buffer first and is then copied to the output
                // stream in one write.
                exifWriter.writeTo(bitmap, outStream);
                outputStream.write(outStream.toByteArray());
                outputStream.flush();
                outputStream.close();
                successful = true;
            } catch (Exception e) {
                e.printStackTrace();
                // The stream is closed on failure as well; a second failure while closing is only
                // printed.
                try {
                    outputStream.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
        }

        // A successful write to a caller-supplied stream with no media file, or any failed write,
        // falls through to the toast path and returns null.
        if (successful && file != null) {
            Uri uri = CameraHelper.insertImage(this, file, "image/jpeg", System.currentTimeMillis(),
                    null, 0, bitmap.getWidth(), bitmap.getHeight());
            MediaBean bean = new MediaBean();
            bean.uri = uri;
            bean.path = file.getAbsolutePath();
            bean.date = System.currentTimeMillis();
            bean.width = bitmap.getWidth();
            bean.height = bitmap.getHeight();
            bean.type = 3;
            return bean;
        }

        // Copied into a final local so the Runnable can read it.
        final boolean success = successful;
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    Toast.makeText(EditTemplateActivity.this, R.string.global_tips_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditTemplateActivity.this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return null;
    }

    AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    @Override
    public void onFilterChanged(GPUImageFilter filter) {
        // Page filter from the filter bar. It is stored and then the page is re-rendered.
        currentFilter = filter;
        applyFilters();
    }

    /**
     * Renders filtered copies of every photo on the serial background queue and hands them to the
     * controller. The lists and per-photo map are copied first, so the worker iterates stable
     * snapshots. If bitmaps or mediaBeans changed by the time the result reaches the main thread,
     * that pass is dropped and rerun against the new lists.
     */
    public void applyFilters() {
        loadingView.setVisibility(View.VISIBLE);
        final List<Bitmap> srcBitmaps = new ArrayList<>(bitmaps);
        final List<MediaBean> srcBeans = new ArrayList<>(mediaBeans);
        final Map<MediaBean, GPUImageFilter> srcFilters = new HashMap<>(mediaFilters);
        ThreadHelper.executeSerial(new Runnable() {
            @Override
            public void run() {
                // One group is reused for all photos. The page and adjust filters stay in it, and
                // each photo's own filter is added before rendering and removed afterwards, so it
                // never carries into the next photo. For [A,B] where only B has filter F, A
                // renders with page and adjust, and B with page, adjust and F.
                final GPUImageFilterGroupOptimize group = new GPUImageFilterGroupOptimize();
                if (currentFilter != null) {
                    group.addFilter(currentFilter);
                }
                if (getAdjustFilter() != null) {
                    group.addFilter(getAdjustFilter());
                }
                final List<Bitmap> filterBitmaps = new ArrayList<Bitmap>();
                int index = 0;
                for (Bitmap bitmap : srcBitmaps) {
                    GPUImageFilter filter = srcFilters.get(srcBeans.get(index));
                    if (filter != null) {
                        group.addFilter(filter);
                    }
                    // With an empty group, the unfiltered source is passed through without a GPU
                    // pass.
                    if (group.getFilters().size() > 0) {
                        filterBitmaps.add(gpuImage.getBitmapWithFilterApplied(bitmap, group));
                    } else {
                        filterBitmaps.add(srcBitmaps.get(index));
                    }
                    if (filter != null) {
                        group.removeFilter(filter);
                    }
                    index++;
                }
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // List equality compares elements, so a swap, replacement or reload made
                        // during the pass forces a rerun.
                        if (!srcBitmaps.equals(bitmaps) || !srcBeans.equals(mediaBeans)) {
                            applyFilters();
                            return;
                        }
                        getCollageController().setFilterBitmaps(filterBitmaps);
                        // The loading view hides only after a pass whose snapshots still match the
                        // current lists.
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void onStoreEnterClick(int pageEntry) {
        // Opens the store from a bar's store entry, passing the entry page and the current photos.
        ShangDianActivity.start(this
                , ShangDianActivity.EnterStoreType.EDIT_FROM_TEMPLATE, pageEntry, mediaBeans);
    }

    @Override
    public void onTemplateSelected(TemplatePackageDataBean template) {
        // Reselecting the template already in use is ignored; the comparison uses
        // TemplatePackageDataBean.equals.
        if (templatePackage != null) {
            if (templatePackage.equals(template)) {
                return;
            }
        }
        applyTemplate(template);
    }

    /**
     * Converts the template to a cell Outline. Only if that succeeds and a controller exists does
     * it become current: layout, aspect ratio, page size and overlay image. A 1080 by 1920
     * template gives an aspect of 0.5625 labelled 1080:1920. The overlay is decoded on the calling
     * thread with rotation 0.
     */
    private void applyTemplate(TemplatePackageDataBean template) {
        Outline collage = TemplateListUtils.toCollage(template);
        if (getCollageController() != null && collage != null) {
            templatePkgName = template.packageId;
            getCollageController().setTemplate(collage);
            templatePackage = template;
            int width = template.templateInfo.getWidth();
            int height = template.templateInfo.getHeight();
            getCollageController().setDecoration(new AspectRatio(
                    (float) width / height, String.valueOf(width) + ":" + String.valueOf(height)
                    , R.drawable.icon_cutting_free));
            getCollageController().setSize(width, height);
            Bitmap overlay = BitmapUtils.decodeUriRotated(template.templateInfo.getContext(),
                    template.templateInfo.getUri(), 0, 1);
            getCollageController().setOverlayBitmap(overlay);
        }
    }

    @Override
    public String getPageName() {
        return "template";
    }

}
