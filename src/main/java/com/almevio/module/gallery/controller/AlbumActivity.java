/*
 * Runs the gallery screen. Two GalleryFragment tabs and an optional sub-album overlay report taps
 * back through OnMediaSelectListener, and onMediaSelected decides what a tap means from flags that
 * readIntent sets from the launching intent. Plain launches open the tapped item for preview or
 * editing. Pick and for-result launches return it to the caller and finish. Collage and template
 * launches collect items into selectedMedia, shown in a horizontal strip above an OK button.
 * Changes to that list reach the tab fragments through notifyMediaChanged and reach the count text
 * and button through refreshSelectState.
 */
package com.almevio.module.gallery.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevio.camera.R;
import com.almevio.db.LocalResource;
import com.almevio.module.camera.controller.CameraActivity;
import com.almevio.module.collage.activity.EditCollageActivity;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.bean.MediaHolder;
import com.almevio.module.edit.controller.EditPictureActivity;
import com.almevio.module.edit.controller.PreviewPhotoActivity;
import com.almevio.module.gallery.view.GalleryFragment;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.activity.ShangDianActivity;
import com.almevio.module.template.activity.EditTemplateActivity;
import com.quaberio.base.OnePermissionActivity;
import com.selnorex.utils.SpanUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import unnamed.AdCloseHandler;
import unnamed.AdManager;
import unnamed.AlbumPagerAdapter;
import unnamed.AnalyticsTracker;
import unnamed.BaseRecyclerAdapter;
import unnamed.Converter;
import unnamed.GallerySelectedAdapter;
import unnamed.NormalDialog;
import unnamed.Translations;

/**
 * 相册
 */
public class AlbumActivity extends OnePermissionActivity implements View.OnClickListener,
        GalleryFragment.OnMediaSelectListener {

    /**
     * Tab type codes, one GalleryFragment per entry in this order; initTopViews reads both the
     * length and the values of this array.
     */
    public static final int[] TAB_TYPES = new int[]{0, 1};

    private View mediaSelectContent;
    private RecyclerView selectedRecyclerView;
    /**
     * Created once by setupSelectedRecycler and replaced in onActivityResult; it stays null in
     * modes that show no strip.
     */
    private GallerySelectedAdapter selectedAdapter;
    /**
     * Items chosen in collage or template mode. The same list object is handed to
     * GallerySelectedAdapter and returned by getSelectedMedia, and readIntent and onActivityResult
     * refill it in place rather than replacing it.
     */
    private ArrayList<MediaBean> selectedMedia = new ArrayList<>();
    private View okButton;
    private TextView selectCountTipsLeft, selectCountTips;
    /**
     * Pages the template needs, read from the template resource in readIntent; the OK button turns
     * active, and further picks are refused, once selectedMedia reaches this size.
     */
    private int templateCount;
    /**
     * isCollage and isTemplate gather several items in the strip, while isForCollage,
     * isForTemplateChange and isForAdd return a single tapped bean to the caller through
     * setResult.
     */
    private boolean isCollage, isTemplate, isForCollage, isForTemplateChange, isForAdd;

    private Group topGroup;
    private SlidingTabLayout tabLayout;
    private ImageView backButton, cameraButton;
    private ViewPager viewPager;
    private AlbumPagerAdapter pagerAdapter;
    /**
     * Set when the launching action is ACTION_GET_CONTENT or ACTION_PICK; the tapped item's uri is
     * then returned as the result data and the screen closes.
     */
    private boolean isPickMode;
    /**
     * Edit function passed on to EditPictureActivity; -1 means none, in which case a tap opens
     * PreviewPhotoActivity instead.
     */
    private int editFunc;
    private String editFuncData;
    private String templatePkgName;

    private Group subGroup;
    private TextView subTitle;
    /**
     * Fragment for the open sub album, kept so that notifyMediaChanged can update it alongside the
     * tab pages.
     */
    private GalleryFragment subAlbumFragment;

    /**
     * Created on first need in onClick and reused after that; onDestroy dismisses it and drops the
     * reference.
     */
    private NormalDialog dialog;

    /**
     * 启动相册
     */
    public static void startAlbum(final Activity activity, boolean isNewIntroduction) {
        // The ad path runs only when isNewIntroduction is set and hasPermission reports ready; the
        // activity is then started from onClosed, after the ad closes, and otherwise it is started
        // at once.
        if (isNewIntroduction && hasPermission(activity)) {
            AdManager.getInstance().showAd(1089, new AdCloseHandler(new AdCloseHandler.CloseCallback() {
                @Override
                public void onClosed() {
                    Intent i = new Intent(activity, AlbumActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                }
            }, 1089));
        } else {
            Intent intent = new Intent(activity, AlbumActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * 启动相册
     */
    public static void startForEdit(final Activity activity, final int func) {
        // Unlike startAlbum, no CLEAR_TOP flag is added here; the func extra is what readIntent
        // reads back as edit_func.
        if (hasPermission(activity)) {
            AdManager.getInstance().showAd(1089, new AdCloseHandler(new AdCloseHandler.CloseCallback() {
                @Override
                public void onClosed() {
                    Intent intent = new Intent(activity, AlbumActivity.class);
                    intent.putExtra("edit_func", func);
                    activity.startActivity(intent);
                }
            }, 1089));
        } else {
            Intent intent = new Intent(activity, AlbumActivity.class);
            intent.putExtra("edit_func", func);
            activity.startActivity(intent);
        }
    }

    /**
     * 拼图模式
     */
    public static void startForCollage(final Activity activity, final ArrayList<MediaBean> mediaList) {
        // The preselected list travels as select_path_list, which readIntent copies into
        // selectedMedia; a null list leaves the current selection as it was.
        if (hasPermission(activity)) {
            AdManager.getInstance().showAd(1089, new AdCloseHandler(new AdCloseHandler.CloseCallback() {
                @Override
                public void onClosed() {
                    Intent intent = new Intent(activity, AlbumActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("is_collage", true);
                    intent.putParcelableArrayListExtra("select_path_list", mediaList);
                    activity.startActivity(intent);
                }
            }, 1089));
        } else {
            Intent intent = new Intent(activity, AlbumActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_collage", true);
            intent.putParcelableArrayListExtra("select_path_list", mediaList);
            activity.startActivity(intent);
        }
    }

    /**
     * 模板模式
     *
     * @param pkgName 模板包名
     */
    public static void startForTemplate(final Activity activity, @NonNull final String pkgName, final ArrayList<MediaBean> mediaList) {
        // Delegates with finish set to false, so the calling activity stays open.
        startForTemplate(activity, pkgName, mediaList, false);
    }

    /**
     * 模板模式
     *
     * @param pkgName 模板包名
     * @param finish  是否关闭当前Activity
     */
    public static void startForTemplate(final Activity activity, @NonNull final String pkgName,
                                        final ArrayList<MediaBean> mediaList, final boolean finish) {
        // When finish is true, the caller is closed right after startActivity; on the ad path that
        // happens inside onClosed, so the caller stays open while the ad is showing.
        if (hasPermission(activity)) {
            AdManager.getInstance().showAd(1089, new AdCloseHandler(new AdCloseHandler.CloseCallback() {
                @Override
                public void onClosed() {
                    Intent intent = new Intent(activity, AlbumActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("is_template", true);
                    intent.putExtra("data_template_pkg_name", pkgName);
                    intent.putParcelableArrayListExtra("select_path_list", mediaList);
                    activity.startActivity(intent);
                    if (finish) {
                        activity.finish();
                    }
                }
            }, 1089));
        } else {
            Intent intent = new Intent(activity, AlbumActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_template", true);
            intent.putExtra("data_template_pkg_name", pkgName);
            intent.putParcelableArrayListExtra("select_path_list", mediaList);
            activity.startActivity(intent);
            if (finish) {
                activity.finish();
            }
        }
    }

    /**
     * 拼图模式，需要返回选中的媒体项
     *
     * @param requestCode 返回Code
     */
    public static void startCollageForResult(Activity activity, int requestCode) {
        // Each ForResult helper sets one flag, and onMediaSelected then returns the first tapped
        // bean under change_media_bean instead of collecting items.
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("is_for_collage", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 模板替换模式，返回选中的媒体项
     *
     * @param requestCode 返回Code
     */
    public static void startTemplateChangeForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("is_for_template_change", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 继续添加模式
     *
     * @param requestCode 返回Code
     */
    public static void startAddForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("is_for_add", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册路由
     *
     * @param editFunc     编辑页的func
     * @param editFuncData 编辑页的func对应数据
     * @return router://candy-camera/Gallery?edit_func=1&edit_func_data=3&
     */
    public static String buildRouterUrl(int editFunc, String editFuncData) {
        // The query keys match the ones readRouterData parses back, and the string always ends
        // with a trailing &; a null editFuncData is appended by StringBuilder as the text null.
        StringBuilder builder = new StringBuilder();
        builder.append("router://candy-camera").append("/").append("Gallery").append("?");
        builder.append("edit_func").append("=").append(editFunc);
        builder.append("&");
        builder.append("edit_func_data").append("=").append(editFuncData);
        builder.append("&");
        return builder.toString();
    }

    private static boolean hasPermission(Activity activity) {
        // Reports whether AdManager is ready for id 1089 with this activity; the start helpers use
        // the answer to choose between showing the ad first and starting at once.
        return AdManager.getInstance().isReady(1089, activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early while the inherited skipped flag is set, so none of the views below are
        // bound in that case.
        if (skipped) return;
        setContentView(R.layout.activity_gallery);
        // readIntent sets visibility and text on the select-bar views that findViews binds, so
        // findViews must run first.
        findViews();
        readIntent(getIntent());
        initTopViews();
        initSubGroup();
        initAdContainer();
    }

    private void findViews() {
        mediaSelectContent = findViewById(R.id.media_select_content);
        // Making the bar clickable lets it consume touches, so they do not fall through to the
        // views behind it.
        mediaSelectContent.setClickable(true);
        mediaSelectContent.setFocusable(true);
        selectedRecyclerView = findViewById(R.id.selected_content_recycler_view);
        okButton = findViewById(R.id.select_ok);
        selectCountTipsLeft = findViewById(R.id.select_count_tips_left);
        selectCountTips = findViewById(R.id.select_count_tips);
        okButton.setOnClickListener(this);
    }

    @NonNull
    @Override
    protected List<String> getPermissions() {
        List<String> permissions = new ArrayList<>();
        // The single permission the base class requests; changes to its state arrive in
        // onPermissionStateChanged.
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }

    @Override
    protected void onPermissionStateChanged(boolean capable) {
        // pagerAdapter is null until initTopViews runs; refreshing the pager lets its pages
        // rebuild for the new permission state.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Either action marks a pick request, which onMediaSelected handles before any other mode.
        if (TextUtils.equals(action, Intent.ACTION_GET_CONTENT)
                || TextUtils.equals(action, Intent.ACTION_PICK)) {
            isPickMode = true;
        }

        // -1 means no edit function was given in the extras, in which case the URI query built by
        // buildRouterUrl is tried instead.
        editFunc = intent.getIntExtra("edit_func", -1);
        if (editFunc == -1) {
            readRouterData(intent);
        }
        isCollage = intent.getBooleanExtra("is_collage", false);
        isForCollage = intent.getBooleanExtra("is_for_collage", false);
        isForAdd = intent.getBooleanExtra("is_for_add", false);
        isTemplate = intent.getBooleanExtra("is_template", false);
        isForTemplateChange = intent.getBooleanExtra("is_for_template_change", false);
        // A template launch needs a non-empty package name, a template that LocalResManager can
        // find and a page count above zero. Any miss calls finish(), which does not return, so the
        // rest of this method still runs.
        if (isTemplate) {
            templatePkgName = intent.getStringExtra("data_template_pkg_name");
            if (!TextUtils.isEmpty(templatePkgName)) {
                LocalResource resource = LocalResManager.getInstance().findTemplate(templatePkgName);
                if (resource != null) {
                    templateCount = resource.getResource().getPageCount();
                    if (templateCount <= 0) {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        // The list is refilled in place only when the extra is present. A new intent without it
        // keeps the current selection.
        ArrayList<MediaBean> mediaBeans = intent.getParcelableArrayListExtra("select_path_list");
        if (mediaBeans != null) {
            selectedMedia.clear();
            selectedMedia.addAll(mediaBeans);
            if (selectedAdapter != null) {
                selectedAdapter.notifyDataSetChanged();
            }
        }
        // Only the two collecting modes show the select bar. Collage gets fixed tip text, while
        // template wraps templateCount, padded with spaces in a second color, between two strings,
        // for example " 3 " for a three-page template.
        if (isCollage || isTemplate) {
            mediaSelectContent.setVisibility(View.VISIBLE);
            if (isCollage) {
                selectCountTipsLeft.setText(getString(R.string.gallery_select_tips_1));
            } else if (isTemplate) {
                SpannableStringBuilder builder = new SpanUtils()
                        .append(getString(R.string.gallery_select_tips_2)).setForegroundColor(Color.parseColor("#333333"))
                        .append(" " + String.valueOf(templateCount) + " ").setForegroundColor(Color.parseColor("#ff6671"))
                        .append(getString(R.string.gallery_select_tips_3)).setForegroundColor(Color.parseColor("#333333"))
                        .create();
                selectCountTipsLeft.setText(builder);
            }
            // setupSelectedRecycler builds the adapter only once, so a later intent reuses the
            // existing strip.
            setupSelectedRecycler();
            refreshSelectState();
        } else {
            mediaSelectContent.setVisibility(View.GONE);
        }
        // Both checks use the broader mode tests, so for-result launches are tracked too, and a
        // plain launch matches neither.
        if (isCollageMode()) {
            pageTracker.trackPage("gallery_collage");
        }
        if (isTemplateMode()) {
            pageTracker.trackPage("gallery_template");
        }
    }

    public boolean isCollageMode() {
        // Also covers the for-result flags, unlike isCollage alone, so it is true for every launch
        // that picks items for a collage.
        return isCollage || isForCollage || isForAdd;
    }

    public boolean isTemplateMode() {
        return isTemplate || isForTemplateChange;
    }

    private void refreshSelectState() {
        // Fills the count placeholder of gallery_select_tips_4 with the current size.
        selectCountTips.setText(String.format(getString(R.string.gallery_select_tips_4), String.valueOf(selectedMedia.size())));
        // For a template with templateCount 3, two items leave the button grey and three switch it
        // to the OK background; in collage mode any non-empty selection does so.
        if (selectedMedia.size() > 0) {
            if (isTemplateMode()) {
                if (selectedMedia.size() == templateCount) {
                    okButton.setBackgroundResource(R.drawable.btn_collage_ok);
                } else {
                    okButton.setBackgroundResource(R.drawable.btn_collage_choice_grey);
                }
            } else {
                okButton.setBackgroundResource(R.drawable.btn_collage_ok);
            }
        } else {
            okButton.setBackgroundResource(R.drawable.btn_collage_choice_grey);
        }
    }

    private void setupSelectedRecycler() {
        // Builds the strip once; the 200 ms add and remove animations set here also set the 400 ms
        // re-enable delay in itemClickListener.
        if (isCollage || isTemplate) {
            if (selectedAdapter == null) {
                selectedAdapter = new GallerySelectedAdapter(this, selectedMedia);
                selectedAdapter.setOnItemClickListener(itemClickListener);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                selectedRecyclerView.setLayoutManager(layoutManager);
                selectedRecyclerView.setAdapter(selectedAdapter);
                DefaultItemAnimator animator = new DefaultItemAnimator();
                animator.setAddDuration(200L);
                animator.setRemoveDuration(200L);
                selectedRecyclerView.setItemAnimator(animator);
            }
        }
    }

    public List<MediaBean> getSelectedMedia() {
        // Returns the live list, not a copy, so callers see later changes and their own changes
        // affect the selection.
        return selectedMedia;
    }

    private void readRouterData(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        try {
            // A missing edit_func makes getQueryParameter return null and parseInt throw, which
            // resets editFunc to -1 and leaves editFuncData unset.
            editFunc = Integer.parseInt(data.getQueryParameter("edit_func"));
            editFuncData = data.getQueryParameter("edit_func_data");
        } catch (Exception e) {
            editFunc = -1;
        }
    }

    private void initTopViews() {
        topGroup = findViewById(R.id.gallery_top_group);
        // The top group ties the tab bar, camera button and pager together, so they hide and show
        // as one while a sub album is open.
        topGroup.setReferencedIds(new int[]{R.id.gallery_tab_layout, R.id.gallery_camera, R.id.gallery_view_pager});
        tabLayout = findViewById(R.id.gallery_tab_layout);

        backButton = findViewById(R.id.gallery_back);
        backButton.setOnClickListener(this);
        cameraButton = findViewById(R.id.gallery_camera);
        cameraButton.setOnClickListener(this);
        viewPager = findViewById(R.id.gallery_view_pager);
        List<GalleryFragment> fragmentList = new ArrayList<>(TAB_TYPES.length);
        // One fragment per tab type, each reporting taps to this activity; the null second
        // argument gives no bucket id, unlike in showSubAlbum.
        for (int type : TAB_TYPES) {
            GalleryFragment fragment = GalleryFragment.newInstance(type, null);
            fragment.setOnMediaSelectListener(this);
            fragmentList.add(fragment);
        }
        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), this, fragmentList);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    private void initSubGroup() {
        subGroup = findViewById(R.id.gallery_sub_group);
        // Starts hidden; showSubAlbum and hideSubAlbum swap it with the top group.
        subGroup.setReferencedIds(new int[]{R.id.gallery_sub_title, R.id.gallery_sub_container});
        subGroup.setVisibility(View.GONE);
        subTitle = findViewById(R.id.gallery_sub_title);
    }

    private void initAdContainer() {
        ViewGroup adContainer = findViewById(R.id.ad_container);
        // Shows id 1003 into the ad container with the ad_translate animation.
        AdManager.getInstance().showAd(1003, adContainer, R.anim.ad_translate);
    }

    private void showSubAlbum(MediaHolder holder) {
        if (holder == null) {
            return;
        }
        // The top group goes INVISIBLE rather than GONE; onBackPressed tells the two states apart
        // through topGroup.isShown().
        subGroup.setVisibility(View.VISIBLE);
        topGroup.setVisibility(View.INVISIBLE);
        subTitle.setText(holder.getFileName());
        // Each opening adds a new fragment for the album's bucket under tag_sub_albums, the tag
        // hideSubAlbum later uses to find it.
        subAlbumFragment = GalleryFragment.newInstance(0, holder.getBucketId());
        subAlbumFragment.setOnMediaSelectListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.gallery_sub_container, subAlbumFragment, "tag_sub_albums")
                .commit();
    }

    private void hideSubAlbum() {
        subGroup.setVisibility(View.GONE);
        topGroup.setVisibility(View.VISIBLE);
        // Nothing is removed if no sub-album fragment was added, but the views are still swapped
        // back.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tag_sub_albums");
        if (fragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (skipped) return;
        // Reuses readIntent, so a relaunch updates the mode flags and, when select_path_list is
        // present, the selection.
        readIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    @Override
    public void onBackPressed() {
        if (skipped) return;
        // While the sub album is open the top group is not shown, so Back closes the sub album
        // instead of the screen.
        if (topGroup.isShown()) {
            super.onBackPressed();
        } else {
            hideSubAlbum();
        }
    }

    @Override
    public String getPageName() {
        return "gallery";
    }

    @Override
    protected int getPermissionMessage() {
        return R.string.tips_of_gallery_permission;
    }

    @Override
    public void onAlbumSelected(MediaHolder holder) {
        showSubAlbum(holder);
    }

    @Override
    public void onMediaSelected(MediaBean bean, boolean openCamera, int itemCount) {
        // Pick mode wins over every other flag and returns the launching intent with the bean's
        // uri set as its data.
        if (isPickMode) {
            Intent data = getIntent();
            data.setData(bean.uri);
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }
        // 拼图+添加模式
        if (isForCollage || isForAdd) {
            // The result reuses the launching intent and carries the bean under change_media_bean.
            Intent data = getIntent();
            data.putExtra("change_media_bean", bean);
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        } else if (isForTemplateChange) {
            Intent data = getIntent();
            data.putExtra("change_media_bean", bean);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // Plain launches open a single item: with an edit function it goes to EditPictureActivity
        // with its data, and otherwise PreviewPhotoActivity receives the openCamera flag.
        if (!isCollage && !isTemplate) {
            if (editFunc != -1) {
                EditPictureActivity.startWithFunc(this, bean, editFunc, editFuncData);
            } else {
                PreviewPhotoActivity.start(this, bean, openCamera);
            }
        } else {
            if (isCollage) {
                // Collage caps the selection at 12 items, so a 13th tap only shows the limit
                // toast.
                if (selectedMedia.size() >= 12) {
                    Toast.makeText(this, String.format(getString(R.string.gallery_select_tips_5), "12"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (isTemplate) {
                // With templateCount 3, a fourth tap finds size 3 and shows the limit toast; a
                // size above 3, which a preselected list from the intent can give, shows the other
                // toast.
                if (selectedMedia.size() == templateCount) {
                    Toast.makeText(this, String.format(getString(R.string.gallery_select_tips_5), String.valueOf(templateCount)), Toast.LENGTH_SHORT).show();
                    return;
                } else if (selectedMedia.size() > templateCount) {
                    Toast.makeText(this, String.format(getString(R.string.gallery_select_tips_6), String.valueOf(templateCount)), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Beans without a path are dropped without any message.
            if (bean.path == null) return;
            // The adapter gets selectedMedia.size() as the position, one past the last current
            // item, and the scroll target is read only after this call.
            selectedAdapter.bindViewHolder(selectedMedia.size(), bean);
            selectedRecyclerView.smoothScrollToPosition(selectedMedia.size() - 1);
            // The tab pages and the sub album hear about the bean before the count and button are
            // refreshed.
            notifyMediaChanged(bean);
            refreshSelectState();
        }
    }

    private void notifyMediaChanged(MediaBean bean) {
        // pagerAdapter passes the bean on to its pages, and the sub-album fragment, if one was
        // created, is told separately.
        pagerAdapter.dispatchMedia(bean);
        if (subAlbumFragment != null) {
            subAlbumFragment.onMediaUpdated(bean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Code 1 is the request code that onClick passes to EditCollageActivity.launch; the
        // returned list replaces the selection in place.
        if (requestCode == 1) {
            if (data != null) {
                ArrayList<MediaBean> mediaBeans = data.getParcelableArrayListExtra("select_path_list");
                if (mediaBeans != null) {
                    selectedMedia.clear();
                    selectedMedia.addAll(mediaBeans);
                }
                // A fresh adapter is set even when the result carried no list, and it is enabled
                // so that strip taps work again.
                selectedAdapter = new GallerySelectedAdapter(this, selectedMedia);
                selectedAdapter.setOnItemClickListener(itemClickListener);
                selectedRecyclerView.setAdapter(selectedAdapter);
                if (selectedMedia.size() > 1) {
                    selectedRecyclerView.scrollToPosition(selectedMedia.size() - 1);
                }
                selectedAdapter.setEnabled(true);
                // null is dispatched here rather than a single bean, since the whole list may have
                // been replaced.
                notifyMediaChanged(null);
                refreshSelectState();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == cameraButton) {
            CameraActivity.start(this);
            AnalyticsTracker.openGalleryCamera();
        } else if (view == okButton) {
            // An empty selection makes OK do nothing.
            if (selectedMedia.size() == 0) return;
            if (isCollage) {
                Translations.getTranslator("gallery_collage_ok_c").put("eb_key1", selectedMedia.size()).send();
                // Request code 1 brings the edited selection back through onActivityResult.
                EditCollageActivity.launch(AlbumActivity.this, selectedMedia, 1);
            } else if (isTemplate) {
                // Template editing needs exactly templateCount items, so for example 2 of 3 shows
                // the count toast and stops.
                if (selectedMedia.size() != templateCount) {
                    Toast.makeText(this, String.format(getString(R.string.gallery_select_tips_6), String.valueOf(templateCount)), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The template is looked up again when OK is pressed; if it is gone or not valid,
                // a dialog offers the store instead of the editor.
                LocalResource resource = LocalResManager.getInstance().findTemplate(templatePkgName);
                if (resource != null && resource.getResource().isValid()) {
                    Translations.getTranslator("gallery_template_ok_c").put("eb_key1", templatePkgName).send();
                    EditTemplateActivity.start(AlbumActivity.this, selectedMedia, templatePkgName);
                } else {
                    // Built once; both buttons dismiss it and finish this screen, and the yes
                    // button first opens ShangDianActivity with the current selection.
                    if (dialog == null) {
                        dialog = new NormalDialog(this);
                        dialog.setTitleRes(R.string.dialog_title);
                        dialog.setDescription(R.string.gallery_select_tips_7);
                        dialog.setLeftButton(R.string.dialog_btn_no, new Converter() {
                            @Override
                            public Object invoke(Object o) {
                                // Converter's invoke receives the clicked view and forwards it to
                                // the typed handle method.
                                return handle((View) o);
                            }

                            public Unit handle(View view) {
                                dialog.dismiss();
                                finish();
                                return null;
                            }
                        });
                        dialog.setRightButton(R.string.dialog_btn_yes, new Converter() {
                            @Override
                            public Object invoke(Object o) {
                                return handle((View) o);
                            }

                            public Unit handle(View view) {
                                ShangDianActivity.start(AlbumActivity.this, ShangDianActivity.EnterStoreType.HOME, 3, selectedMedia);
                                dialog.dismiss();
                                finish();
                                return null;
                            }
                        });
                    }
                    // Guards against showing the dialog twice or on a screen that is already
                    // finishing.
                    if (!dialog.isShowing() && !isFinishing()) {
                        dialog.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (skipped) return;
        // A showing dialog is dismissed before the reference is dropped, so it does not outlive
        // the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The enabled flag blocks new removals while one is in progress, and it is turned off
            // before the item is read.
            if (!selectedAdapter.getEnabled() || selectedMedia == null) return;
            selectedAdapter.setEnabled(false);
            synchronized (selectedMedia) {
                MediaBean bean = null;
                // A failed lookup is swallowed and treated like a missing item, which re-enables
                // taps and returns.
                try {
                    bean = selectedAdapter.getItem(position);
                } catch (Exception e) {

                }
                if (bean == null) {
                    selectedAdapter.setEnabled(true);
                    return;
                }
                // Fragments are told about the removed bean before it leaves the strip.
                notifyMediaChanged(bean);
                if (selectedRecyclerView.getItemAnimator() != null) {
                    selectedAdapter.removeItem(position);
                    // Taps resume after twice the remove duration, which is 400 ms with the 200 ms
                    // animator set in setupSelectedRecycler, so the removal animation can finish
                    // first.
                    selectedRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectedAdapter.setEnabled(true);
                        }
                    }, selectedRecyclerView.getItemAnimator().getRemoveDuration() * 2);
                } else {
                    // Without an animator the removal is instant, so taps are re-enabled at once.
                    selectedAdapter.removeItem(position);
                    selectedAdapter.setEnabled(true);
                }
                refreshSelectState();
            }
            // The analytics event for the current mode is sent after the lock on selectedMedia is
            // released.
            if (isCollageMode()) {
                Translations.getTranslator("gallery_collage_delete_c").send();
            } else if (isTemplateMode()) {
                Translations.getTranslator("gallery_template_delete_c").send();
            }
        }
    };
}
