/*
 * Horizontal bar that lists one category's template packages from TemplateProvider and reports the
 * chosen one to an OnTemplateSelectedListener. loadTemplates and setEnterFuncData both go through
 * showTemplates, which rebuilds the adapter and auto-selects an entry. selectTemplate either opens
 * a StoreDownloadDialog for a template that is not ready, or highlights the item and notifies the
 * listener. The dialog field holds the last dialog shown. It is dismissed on a new click, on new
 * entry data and on detach.
 */
package com.almevio.module.template.view;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.almevio.camera.R;
import com.almevio.db.LocalResource;
import com.almevio.module.edit.view.base.BaseBarView;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.view.StoreDownloadDialog;
import com.almevio.module.template.bean.TemplatePackageDataBean;

import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.TemplateBarAdapter;
import unnamed.TemplateProvider;
import unnamed.TemplateUri;

public class TemplateChooseBarView extends BaseBarView implements BaseRecyclerAdapter.OnItemClickListener {
	private RecyclerView recyclerView;
	private TemplateBarAdapter adapter;
	/**
	 * onItemClick indexes this list by adapter position, so it must be the same list the adapter
	 * was built from.
	 */
	private List<TemplatePackageDataBean> templates;
	/**
	 * Null until a not-ready template is picked, and reset to null on detach.
	 */
	private StoreDownloadDialog dialog;

	private OnTemplateSelectedListener listener;

	public TemplateChooseBarView(Context context) {
		super(context);
	}

	public TemplateChooseBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TemplateChooseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initController();
	}

	/**
	 * recyclerView is assigned only here, so loading templates must wait until inflation has
	 * finished.
	 */
	private void initController() {
		recyclerView = (RecyclerView) findViewById(R.id.template_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
	}

	public void loadTemplates(@IntRange(from = 1) int category, String selectTemplate) {
		showTemplates(TemplateProvider.getInstance().getTemplates(category, true), selectTemplate);
	}

	/**
	 * A fresh adapter is created on each call, so any earlier highlighted position is discarded.
	 */
	private void showTemplates(List<TemplatePackageDataBean> templates, String selectTemplate) {
		this.templates = templates;
		adapter = new TemplateBarAdapter(getContext(), templates);
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);

		if (adapter.getItemCount() > 0) {
			int index = 0;
			// Example: with packageIds [a, b, c] and selectTemplate "c", index becomes 2. An empty
			// or unmatched id falls back to index 0.
			if (!TextUtils.isEmpty(selectTemplate)) {
				int s = 0;
				for (;s<templates.size();s++) {
					if (TextUtils.equals(templates.get(s).packageId, selectTemplate)) {
						index = s;
						break;
					}
				}
			}
			// Auto-selection takes the same path as a click, so a first entry that is not ready
			// opens a download dialog instead of notifying the listener.
			selectTemplate(adapter.getItem(index), index);
		}
	}


	@Override
	public void setEnterFuncData(String funcData) {
		super.setEnterFuncData(funcData);
		// Closes a dialog left open by the previous entry before switching data.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// A null funcData keeps the current list and selection unchanged.
		if (funcData == null) {
			return;
		}
		LocalResManager manager = LocalResManager.getInstance();
		// funcData is used as the lookup key. The resource path is parsed for its category and
		// package id. If no resource is found or the uri is invalid, nothing changes.
		LocalResource resource = manager.findTemplate(funcData);
		if (resource != null) {
			TemplateUri templateUri = new TemplateUri(resource.getPath());
			if (templateUri.isValid()) {
				int category = templateUri.getCategory();
				showTemplates(TemplateProvider.getInstance().getTemplates(category, true), templateUri.getPackageId());
			}

		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Clears the reference so a later onItemClick or setEnterFuncData finds no dialog to
		// dismiss.
		dialog = null;
	}

	@Override
	public void onItemClick(View view, int position) {
		TemplatePackageDataBean template = templates.get(position);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		selectTemplate(template, position);
	}

	public void selectTemplate(TemplatePackageDataBean template, int position) {
		if (template != null) {
			// NO_READY and DOWNLOADING both open a download dialog. Only NO_READY sets the apply
			// button text.
			if (template.status == TemplatePackageDataBean.TYPE.NO_READY) {
				dialog = new StoreDownloadDialog.DialogBuilder()
						.setPageName("Edit")
						.setBannerUrl(template.url)
						.setRewardMode(template.premium)
						.setApplyText(getResources().getString(R.string.store_download_btn_4))
						.setDownloadInfo(LocalResManager.ResType.TEMPLATE, template.resourceId, template.packageId, template.version)
						.build(getContext(), 3, 2);
				dialog.show();
			} else if (template.status == TemplatePackageDataBean.TYPE.DOWNLOADING) {
				dialog = new StoreDownloadDialog.DialogBuilder()
						.setPageName("Edit")
						.setBannerUrl(template.url)
						.setRewardMode(template.premium)
						.setDownloadInfo(LocalResManager.ResType.TEMPLATE, template.resourceId, template.packageId, template.version)
						.build(getContext(), 3, 2);
				dialog.show();
			} else {
				// Only a READY template is highlighted and forwarded to the listener.
				adapter.setSelectedPosition(position);
				if (listener != null) {
					listener.onTemplateSelected(template);
				}
			}
		}
	}

	/**
	 * The listener is optional. When it is null, a selection only updates the highlight.
	 */
	public void setOnTemplateSelectedListener(OnTemplateSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnTemplateSelectedListener {
		void onTemplateSelected(TemplatePackageDataBean template);
	}
}
