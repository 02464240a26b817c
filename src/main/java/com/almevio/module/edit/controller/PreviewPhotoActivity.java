/*
 * Full-screen image browser that loads images on a worker thread and shows them in a pager
 * positioned on the bean it was started with. The load uses the bean's parent folder, or a null
 * folder when showRoot is set or no path is known. The title tracks the position as "n/total". The
 * buttons open the camera, share or edit the current item, or delete it after a confirmation
 * dialog. mediaList, currentIndex and currentMedia are shared state, kept in step by the load
 * callback, onPageSelected and deleteCurrentMedia. Loading runs on create and again whenever the
 * permission state changes.
 */
package com.almevio.module.edit.controller;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.camera.controller.CameraActivity;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.view.ViewPagerFixed;
import com.quaberio.base.OnePermissionActivity;
import com.selnorex.utils.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import unnamed.AnalyticsTracker;
import unnamed.Converter;
import unnamed.MediaStoreQuery;
import unnamed.NormalDialog;
import unnamed.ShareHelper;

public class PreviewPhotoActivity extends OnePermissionActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPagerFixed viewPager;
	private MediaPagerAdapter adapter;
	private TextView titleView;
	private ImageView cameraButton;
	private ImageView backButton;
	private ImageView deleteButton;
	private ImageView shareButton;
	private ImageView editButton;

	private List<MediaBean> mediaList;
	private MediaBean currentMedia;
	private int currentIndex = 0;

	/**
	 * showRoot set to true makes the load pass a null folder instead of the bean's parent
	 * directory.
	 */
	public static void start(final Context context,
			final MediaBean mediaBean, final boolean showRoot) {
		Intent intent = new Intent(context, PreviewPhotoActivity.class);
		intent.putExtra("key_media_bean", mediaBean);
		intent.putExtra("key_is_root_albums", showRoot);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_preview);

		// Views and listeners must be bound before loading, because showMediaPager uses viewPager
		// and titleView.
		initViews();
		loadMediaFromIntent(getIntent());
	}

	@Override
	protected @NonNull
	List<String> getPermissions() {
		List<String> list = new ArrayList<>();
		list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return list;
	}

	@Override
	protected void onPermissionStateChanged(boolean hasAllGranted) {
		// Reloads whether or not permissions were granted, so the list can be loaded both from
		// onCreate and from here.
		loadMediaFromIntent(getIntent());
	}

	private void initViews() {
		viewPager = findViewById(R.id.photo_preview_vp);
		titleView = findViewById(R.id.photo_preview_title);
		cameraButton = findViewById(
				R.id.photo_preview_camera);
		backButton = findViewById(R.id.photo_preview_back);
		deleteButton = findViewById(R.id.photo_preview_delete);
		shareButton = findViewById(R.id.photo_preview_share);
		editButton = findViewById(R.id.photo_preview_edit);

		viewPager.addOnPageChangeListener(this);
		cameraButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	private void loadMediaFromIntent(final Intent sourceIntent) {
		if (null == sourceIntent) {
			return;
		}

		// The query runs off the main thread, and its results are applied through handler.post, so
		// fields and views change only on the handler's thread.
		ThreadHelper.executeConcurrent(new Runnable() {
			@Override
			public void run() {
				final MediaBean mediaBean = (MediaBean) sourceIntent
						.getParcelableExtra(
								"key_media_bean");

				String parentDir = null;
				boolean showRoot = sourceIntent.getBooleanExtra(
						"key_is_root_albums", false);
				// parentDir stays null when showRoot is set, the bean is missing or its path is
				// empty; for example, path "/dcim/a.jpg" gives "/dcim".
				if (!showRoot && null != mediaBean && !TextUtils
						.isEmpty(mediaBean.path)) {
					File file = new File(mediaBean.path);
					parentDir = file.getParent();
				}

				final List<MediaBean> loadedList = MediaStoreQuery.loadImages(
						getApplicationContext(), parentDir);
				// A null or empty result leaves everything as it was. On a first load the pager
				// stays empty, and share and edit do nothing because currentMedia is null.
				if (loadedList == null || loadedList.size() == 0) {
					return;
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						mediaList = loadedList;
						// Find index if has selected that media
						if (mediaBean != null) {
							// Matching uses MediaBean.equals, which compares only the uri. If
							// nothing matches, currentIndex keeps its previous value (0 at first)
							// while currentMedia is still the passed bean.
							for (int i = 0; i < mediaList.size(); i++) {
								if (mediaList.get(i).equals(mediaBean)) {
									currentIndex = i;
									break;
								}
							}
							currentMedia = mediaBean;
						} else {
							currentMedia = mediaList.get(currentIndex);
						}
						showMediaPager();
					}
				});
			}
		});

	}

	private void showMediaPager() {
		// A new adapter is built on every load, so a reload replaces all pages.
		adapter = new MediaPagerAdapter(this);
		adapter.setMediaList(mediaList);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentIndex);
		updateTitle(currentIndex);
	}

	private void updateTitle(int position) {
		if (mediaList == null) {
			return;
		}

		// The position is zero-based, so page 0 of 12 shows "1/12".
		titleView.setText(String.format(
				Locale.getDefault(), "%d/%d",
				(position + 1), mediaList.size()));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View view) {
		// Buttons are told apart by identity against the views bound in initViews.
		if (view == cameraButton) {
			CameraActivity.start(this);
			AnalyticsTracker.openPhotoCamera();
		} else if (view == backButton) {
			onBackPressed();
		} else if (view == deleteButton) {
			showDeleteConfirm();
		} else if (view == shareButton) {
			if (null != currentMedia) {
				ShareHelper.INSTANCE.shareImage(this,
						currentMedia.uri, getString(R.string.share_desc));
				AnalyticsTracker.openPhotoShare();
			}
		} else if (view == editButton) {
			if (null != currentMedia) {
				EditPictureActivity.start(this, currentMedia);
				AnalyticsTracker.openPhotoEdit();
			}
		}
	}

	private void showDeleteConfirm() {
		NormalDialog dialog = new NormalDialog(this);
		dialog.setTitleRes(R.string.dialog_title);
		dialog.setDescription(R.string
				.preview_delete_dialog_content);
		dialog.setLeftButton(R.string.dialog_btn_no, null);
		// Only the right button gets a callback, and it runs the deletion; the left button is
		// given null.
		dialog.setRightButton(R.string.dialog_btn_yes, new Converter() {
			@Override
			public Object invoke(Object o) {
				return onConfirmDelete((View) o);
			}

			public Unit onConfirmDelete(View view) {
				deleteCurrentMedia();
				AnalyticsTracker.openPhotoDelete();
				return null;
			}
		});
		dialog.show();
	}

	private void deleteCurrentMedia() {
		if (null == mediaList) {
			return;
		}

		// Removes the item from the in-memory list first, then from storage. The shorter list then
		// goes to the adapter, whose refresh count rebuilds the remaining pages.
		MediaBean deleteMedia = mediaList.remove(currentIndex);
		MediaStoreQuery.deleteMediaBean(this, deleteMedia);

		adapter.setMediaList(mediaList);
		// Steps back to the previous item: deleting index 3 of 5 selects index 2, and deleting
		// index 0 selects the new first item if any remain.
		currentIndex--;
		if (currentIndex < 0 && mediaList.size() > 0) {
			currentIndex = 0;
		}
		// When the last item is removed, currentIndex stays at -1, nothing is selected and the
		// activity finishes.
		if (currentIndex >= 0) {
			currentMedia = mediaList.get(currentIndex);
			viewPager.setCurrentItem(currentIndex);
			updateTitle(currentIndex);
		}

		if (mediaList.size() == 0) {
			finish();
		}
	}

	@Override
	public void onPageSelected(int position) {
		updateTitle(position);
		// Keeping the index and media in step with the pager makes delete, share and edit act on
		// the visible item.
		currentIndex = position;
		if (null != mediaList) {
			currentMedia = mediaList.get(position);
		}
	}

	@Override
	protected int getPermissionMessage() {
		return R.string.tips_of_preview_permission;
	}

	@Override
	public String getPageName() {
		return "photo";
	}
}
