/*
 * Pages sticker packages in a ViewPager, one page per package, and picks each page's view by the
 * package's download state. NO_READY gets a download button, DOWNLOADING gets a progress layout,
 * and any other state gets a horizontal list of the package's stickers. The button click and the
 * download callbacks change the bean's state and call notifyDataSetChanged. Through
 * pendingRefreshCount and getItemPosition, that makes the pager drop its pages and re-create them
 * for their new state. Sticker clicks are sent to a stats event and then passed on to
 * StickerItemClickListener.
 */
package com.almevio.module.edit.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevio.camera.R;
import com.almevio.module.camera.view.BaseRecyclerView;
import com.almevio.module.edit.bean.DisplayConfig;
import com.almevio.module.edit.bean.StickerPackageDataBean;
import com.almevio.module.edit.view.StickerDownloadProcessLayout;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.ResDownloader;
import com.selnorex.utils.DisplayUtils;
import com.calleto.android.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.StickerManager;
import unnamed.Translations;

public class StickerPackagePagerAdapter extends PagerAdapter {

    private List<StickerPackageDataBean> packages;
    /**
     * Number of getItemPosition calls still to answer with POSITION_NONE. It is set to the page
     * count on every notifyDataSetChanged.
     */
    private int pendingRefreshCount = 0;
    private StickerItemClickListener itemClickListener;
    /**
     * Default event name for sticker-click stats; setStatsPageName replaces it.
     */
    private String statsPageName = "sticker_c";

    public void setPackages(List<StickerPackageDataBean> packages) {
        this.packages = packages;
        notifyDataSetChanged();
    }

    public StickerPackageDataBean getPackage(int index) {
        // Returns null for a null list or an index outside 0..size-1; for example, index 3 with 3
        // packages.
        if (packages != null && packages.size() - 1 >= index && index >= 0) {
            return packages.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        return packages == null ? 0 : packages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final StickerPackageDataBean bean = packages.get(position);
        // DOWNLOADING gets the progress layout, and every state other than these two, READY
        // included, gets the sticker list.
        return bean.state == StickerPackageDataBean.TYPE.NO_READY ? createDownloadButton(container, bean) :
                bean.state == StickerPackageDataBean.TYPE.DOWNLOADING ? createDownloadingView(container, bean) :
                        createPackageView(container, bean, position);
    }

    private View createDownloadButton(ViewGroup container, final StickerPackageDataBean bean) {
        Context context = container.getContext();
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView button = new TextView(context);
        button.setBackgroundResource(R.drawable.bg_download_btn);
        button.setText(R.string.stickers_download);
        button.setTextSize(16.0f);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 124.0F), DisplayUtils.dpToPx(context, 38.0F), Gravity.CENTER);
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network only a toast is shown, and the bean keeps its state.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    ResDownloader.getInstance().download(LocalResManager.ResType.STICKER, bean.path, bean.subtitle, null);
                    // checked marks the download as started by the user, and createDownloadingView
                    // passes it to the progress layout. The refresh then rebuilds this page as the
                    // downloading view.
                    bean.state = StickerPackageDataBean.TYPE.DOWNLOADING;
                    bean.checked = true;
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, R.string.download_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        layout.addView(button);
        container.addView(layout);
        return layout;
    }

    private View createDownloadingView(ViewGroup container, final StickerPackageDataBean bean) {
        StickerDownloadProcessLayout layout = new StickerDownloadProcessLayout(container.getContext());
        // The progress layout follows the task under ResDownloader.fileKey(path).
        layout.setTaskId(ResDownloader.fileKey(bean.path));
        layout.setUserTriggerDownload(bean.checked);
        layout.setDownloadListener(new StickerDownloadProcessLayout.DownloadCallback() {
            @Override
            public void onDownloadStart() {
                // Sets the bean back to NO_READY and refreshes, so the page is rebuilt as the
                // download button.
                bean.state = StickerPackageDataBean.TYPE.NO_READY;
                notifyDataSetChanged();
            }

            @Override
            public void onDownloadSuccess() {
                // Copies data from the package StickerManager finds by path, and the page is then
                // rebuilt from the updated bean. If none is found, nothing changes.
                StickerPackageDataBean realBean = StickerManager.findPackage(bean.path);
                if (realBean != null) {
                    bean.copyFrom(realBean);
                    notifyDataSetChanged();
                }
            }
        });
        container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private View createPackageView(ViewGroup container, final StickerPackageDataBean bean, final int pageIndex) {
        Context context = container.getContext();
        BaseRecyclerView recyclerView = new BaseRecyclerView(context);
        Resources sourceResources = bean.source.getResources();
        List<DisplayConfig> content = new ArrayList<>();
        int index = 0;
        // One DisplayConfig per sticker id, all sharing the package Resources. orientation carries
        // the id that StickerContentAdapter loads, and index numbers the stickers from 0.
        for (int stickerId : bean.source.getStickerResIds()) {
            DisplayConfig stickerBean = new DisplayConfig();
            stickerBean.resources = sourceResources;
            stickerBean.orientation = stickerId;
            stickerBean.screenWidth = bean.source.getEditWidth();
            stickerBean.screenHeight = bean.source.getEditHeight();
            stickerBean.languageTag = bean.source.getPackageName();
            stickerBean.index = index++;
            content.add(stickerBean);
        }

        final StickerContentAdapter contentAdapter = new StickerContentAdapter(context, content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stats event with the package name (subtitle) and the clicked position.
                Translations.getTranslator(statsPageName)
                        .put("eb_key1", bean.subtitle).put("eb_key2", position).report();
                DisplayConfig stickerBean = contentAdapter.getItemAt(position);
                // Passed on only when a listener is set. The config comes from getItemAt and is
                // null when the position is past the end.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position, stickerBean);
                }
            }
        });

        container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return recyclerView;
    }

    public void setStatsPageName(String statsPageName) {
        this.statsPageName = statsPageName;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // After a data change every page is reported as gone once so the pager rebuilds it
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is set before the base notify, because ViewPager then calls getItemPosition
        // for its current pages. Each call uses one count and answers POSITION_NONE, so those
        // pages are destroyed and instantiated again for their new state.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    public void setItemClickListener(StickerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key, so identity is the match.
        return view == o;
    }

    public interface StickerItemClickListener {
        void onItemClick(View view, int position, DisplayConfig bean);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view that instantiateItem added, so removing it undoes that add.
        container.removeView((View) object);
    }
}
