/*
 * Builds the sticker picker bar: a ViewPager of sticker packages and a horizontal icon strip that
 * stay on the same index in both directions, plus a store button. initController must run after
 * inflation, because it lists the packages, creates both adapters and wires the pager and the
 * strip. setEnterFuncData and the shared download listener both read the package list that
 * initController fills. Choosing a package that is not READY sets its checked flag and asks
 * ResDownloader to fetch it. The download listener, registered only while attached, marks matching
 * packages DOWNLOADING and refreshes the pager.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.almevio.camera.R;
import com.almevio.module.camera.view.BaseRecyclerView;
import com.almevio.module.edit.adapter.StickerIconAdapter;
import com.almevio.module.edit.adapter.StickerPackagePagerAdapter;
import com.almevio.module.edit.bean.StickerPackageDataBean;
import com.almevio.module.edit.controller.GuideTransition;
import com.almevio.module.edit.view.base.BaseBarView;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.ResDownloader;
import com.almevio.module.store.activity.ShangDianActivity;
import com.app.OneApplication;
import com.bumptech.glide.Glide;
import com.selnorex.utils.DisplayUtils;
import com.elrerel.dlmodule.DownloadListener;
import com.calleto.android.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.BaseRecyclerAdapter;
import unnamed.CacheEntry;
import unnamed.Translations;
import unnamed.StickerManager;

public class StickerChooseBarView extends BaseBarView implements View.OnClickListener {
	private ViewPager viewPager;
	private StickerAdditiveView additiveView;
	private StickerPackagePagerAdapter packageAdapter;
	private BaseRecyclerView iconList;
	private StickerIconAdapter iconAdapter;
	private ImageView expandBtn;
	private LayoutSnapshot snapshot;
	private long lastClickTime;
	private ShangDianActivity.StoreEnterListener storeEnterListener;
	private List<StickerPackageDataBean> packageList;

	public StickerChooseBarView(@NonNull Context context) {
		super(context);
	}

	public StickerChooseBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public StickerChooseBarView(@NonNull Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getEditFun() {
		return R.id.sticker_choose_bar;
	}

	@Override
	protected String getBarTitle() {
		return getResources().getString(R.string.stickers_label);
	}

	@Override
	public int[] getTransitionExcludeId() {
		return new int[]{R.id.icon_list};
	}

	/**
	 * Opens the package whose subtitle (its package name) equals data, and starts its download if
	 * it is not ready. Does nothing before initController has built the adapter, and nothing if no
	 * package matches.
	 */
	@Override
	public void setEnterFuncData(String data) {
		super.setEnterFuncData(data);
		if (packageAdapter != null) {
			int index = -1;
			if (packageList == null) return;
			StickerPackageDataBean dataBean = null;
			for (StickerPackageDataBean bean : packageList) {
				// Counting before the comparison leaves index equal to the matched bean's position
				// when the loop breaks; for example, a match on the third bean gives 2.
				index++;
				if (TextUtils.equals(bean.subtitle, data)) {
					dataBean = bean;
					break;
				}
			}
			if (dataBean == null) return;
			if (index >= 0 && index < packageAdapter.getCount()) {
				viewPager.setCurrentItem(index);
			}
			if (dataBean.state != StickerPackageDataBean.TYPE.READY) {
				// The icon and page paths require Wi‑Fi, but this path downloads on any connection
				// that NetworkUtils.isNetworkConnected reports.
				if (NetworkUtils.isNetworkConnected(getContext())) {
					dataBean.checked = true;
					ResDownloader.getInstance().download(LocalResManager.ResType.STICKER, dataBean.path, dataBean.subtitle, null);
				}
			}
		}
	}

	@Override
	public void onDismissed() {
		// Each dismissal returns the pager to the first package, so the next opening starts there.
		viewPager.setCurrentItem(0);
	}

	/**
	 * One listener serves all packages: each event is matched by comparing the entry name with
	 * every package path, and each match is set to DOWNLOADING and the pager refreshed.
	 */
	private DownloadListener.EmptyDownloadListener downloadListener = new DownloadListener.EmptyDownloadListener() {
		@Override
		public void onStart(CacheEntry entry) {
			super.onStart(entry);
			for (StickerPackageDataBean bean : packageList) {
				if (TextUtils.equals(bean.path, entry.getName())) {
					bean.state = StickerPackageDataBean.TYPE.DOWNLOADING;
					packageAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onStop(CacheEntry entry) {
			// Stop events go through the same matching, so a stopped package is also set to
			// DOWNLOADING.
			onStart(entry);
		}
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		viewPager = findViewById(R.id.view_pager);
		iconList = findViewById(R.id.icon_list);
		expandBtn = findViewById(R.id.expand_btn);
		expandBtn.setOnClickListener(this);
		snapshot = new LayoutSnapshot();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on each attach and removed in onDetachedFromWindow, so download events reach
		// this bar only while it is attached.
		ResDownloader.getInstance().addListener(downloadListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ResDownloader.getInstance().removeListener(downloadListener);
	}

	public void setStickerAdditiveView(StickerAdditiveView additiveView) {
		if (additiveView == null) return;
		this.additiveView = additiveView;
		// EDIT bars use one event name; every other bar type, not only COLLAGE, gets the collage
		// name.
		String eventName = (barType == BarType.EDIT) ? "stcikerbox_c" : "collage_stcikerbox_c";
		this.additiveView.setFucStaticsEventName(eventName);
		// If initController has already run, the existing adapter needs the listener here;
		// otherwise initController hands it to the adapter it creates.
		if (packageAdapter != null) {
			packageAdapter.setItemClickListener(this.additiveView);
		}
	}

	public void prepareTransition(ConstraintLayout rootLayout) {
		snapshot.capture(rootLayout);
		Glide.get(getContext()).clearMemory();
	}

	public void initController() {
		// Each call replaces the list that setEnterFuncData and the download listener search.
		packageList = new StickerManager().listPackages();
		String pageName = (barType == BarType.EDIT) ? "sticker_c" : "collage_sticker_c";
		packageAdapter = new StickerPackagePagerAdapter();
		packageAdapter.setStatsPageName(pageName);
		packageAdapter.setPackages(packageList);

		List<StickerIconAdapter.IconBean> entries = new ArrayList<>();
		// One icon entry per package in the same order, so an icon position is also a pager page
		// index.
		for (StickerPackageDataBean packageBean : packageList) {

			StickerIconAdapter.IconBean bean = new StickerIconAdapter.IconBean();

			bean.drawableRes = packageBean.iconResId;

			if (packageBean.source != null) {
				try {
					// A failed lookup is ignored and leaves bean.drawable unset, while drawableRes
					// is still filled.
					bean.drawable = packageBean.source.getResources().getDrawable(packageBean.source.getIconResId());
				} catch (Exception e) {
					//resource not found
				}
			}

			// 判断是否可以下载 , 设置状态
			if (packageBean.state == StickerPackageDataBean.TYPE.READY) {
				bean.downloadState = StickerIconAdapter.IconBean.TYPE.READY;
			} else {
				bean.downloadState = StickerIconAdapter.IconBean.TYPE.NO_READY;
				// Only packages that still need downloading get a key, derived by
				// ResDownloader.fileKey from the package path.
				bean.key = ResDownloader.fileKey(packageBean.path);
			}


			entries.add(bean);
		}


		iconAdapter = new StickerIconAdapter(getContext(), entries);
		iconList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
		iconList.setAdapter(iconAdapter);
		iconList.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
					@NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Adds a 2dp gap after every icon.
				outRect.right = DisplayUtils.dpToPx(getContext(), 2.0F);
			}
		});

		if (entries.size() > 0) {
			// Matches the pager, which starts on page 0.
			iconAdapter.setSelectedPosition(0);
		}

		iconAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View iconView, int position) {
				iconAdapter.setSelectedPosition(position);
				// When the page actually changes, setCurrentItem also fires onPageSelected below,
				// which runs its own Wi‑Fi download check for the same package.
				viewPager.setCurrentItem(position);
				// Without Wi‑Fi, a tap only switches the page and starts no download.
				if (!NetworkUtils.isWifiConnected(OneApplication.getAppContext()))
					return;
				StickerPackageDataBean dataBean = packageAdapter.getPackage(position);
				if (dataBean == null) return;
				if (dataBean.state != StickerPackageDataBean.TYPE.READY) {
					dataBean.checked = true;
					ResDownloader.getInstance()
							.download(LocalResManager.ResType.STICKER, dataBean.path, dataBean.subtitle, null);
				}
			}

		});

		packageAdapter.setItemClickListener(additiveView);
		viewPager.setAdapter(packageAdapter);


		// onPageSelected does not fire for the initial page, so the first package's title is
		// reported here.
		if (packageList != null && packageList.size() > 0)
			AnalyticsTracker.reportStickerName(packageAdapter.getPackage(0).title);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				AnalyticsTracker.reportStickerName(packageAdapter.getPackage(position).title);
				// Keeps the strip aligned with swipes by scrolling the selected icon into view and
				// highlighting it.
				iconList.scrollToPosition(position);
				iconAdapter.setSelectedPosition(position);
				if (!NetworkUtils.isWifiConnected(OneApplication.getAppContext()))
					return;
				StickerPackageDataBean dataBean = packageAdapter.getPackage(position);
				if (dataBean == null) return;
				if (dataBean.state != StickerPackageDataBean.TYPE.READY) {
					dataBean.checked = true;
					// Refreshes the pager so the page is redrawn with checked set.
					packageAdapter.notifyDataSetChanged();
					ResDownloader.getInstance()
							.download(LocalResManager.ResType.STICKER, dataBean.path, dataBean.subtitle, null);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});


	}

	@Override
	public void onClick(View v) {
		// Clicks within 300 ms of the last accepted click are dropped, and only accepted clicks
		// move lastClickTime. With an accepted click at 1000 ms, one at 1200 is ignored and one at
		// 1350 is accepted.
		if (System.currentTimeMillis() - lastClickTime < 300) return;
		lastClickTime = System.currentTimeMillis();

		// Only EDIT and COLLAGE bars report a store-click event, but the store listener is
		// notified for every bar type.
		if (barType == BarType.EDIT) {
			Translations.getTranslator("sticker_shop_c").report();
		} else if (barType == BarType.COLLAGE) {
			Translations.getTranslator("collage_sticker_shop_c").report();
		}
		if (storeEnterListener != null) {
			storeEnterListener.onStoreEnterClick(1);
		}
	}

	public void setStoreEnterClickListenter(ShangDianActivity.StoreEnterListener listener) {
		this.storeEnterListener = listener;
	}

	/**
	 * Holds the first captured root layout and a clone of its constraints. Later capture calls
	 * return early, so the snapshot keeps the layout as it was at the first prepareTransition.
	 */
	static class LayoutSnapshot {
		private ConstraintSet constraints;
		private ConstraintLayout layout;
		private GuideTransition.GuideTransitionSet transitionHelper;
		private boolean captured;

		LayoutSnapshot() {
			this.constraints = new ConstraintSet();
			this.transitionHelper = new GuideTransition.GuideTransitionSet();
		}

		void capture(ConstraintLayout rootLayout) {
			if (captured) return;

			this.layout = rootLayout;
			constraints.clone(rootLayout);
			captured = true;
		}

	}
}
