/*
 * Pager adapter that inflates one preview page per MediaBean. Types accepted by
 * BeautyModeUtils.isBeautyMode show in a PhotoView, and all others show in a FrameVideoView that
 * starts playing once prepared. setMediaList copies the list and calls notifyDataSetChanged, which
 * stores the new count in refreshCount. getItemPosition then returns POSITION_NONE for that many
 * existing pages, so the pager rebuilds them instead of reusing stale views. Each page's root view
 * doubles as its key object, which isViewFromObject and destroyItem rely on.
 */
package com.almevio.module.edit.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.almevio.camera.R;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.utils.BeautyModeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.quaberio.frameviedoview.FrameVideoView;
import com.quaberio.frameviedoview.FrameVideoViewListener;
import com.quaberio.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter showing photos and videos
 */
public class MediaPagerAdapter extends PagerAdapter {
	private List<MediaBean> mediaList;
	private Context context;
	private int refreshCount;

	public MediaPagerAdapter(Context context) {
		this.context = context;
	}

	public void setMediaList(List<MediaBean> mediaBeanList) {
		// Copying means later edits to the caller's list change no pages until setMediaList is
		// called again.
		this.mediaList = new ArrayList<>(mediaBeanList);
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position,
			@NonNull Object object) {
		View view = (View) object;
		container.removeView(view);
	}

	@Override
	public @NonNull
	Object instantiateItem(@NonNull ViewGroup container, int position) {
		// getCount returns 0 while mediaList is null, so the pager does not ask for pages before
		// setMediaList.
		MediaBean media = mediaList.get(position);
		int type = media.type;

		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(
				R.layout.view_picture_preview,
				container, false);

		// Photo type, shown in PhotoView
		if (BeautyModeUtils.isBeautyMode(type)) {
			final PhotoView photoView = rootView.findViewById(
					R.id.image_view);
			photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			photoView.setVisibility(View.VISIBLE);
			// Slim-mode images go straight through setImageURI with GIF decoding on. Other photo
			// types are loaded by Glide as a bitmap, with a placeholder drawable shown while
			// loading.
			if (BeautyModeUtils.isSlimMode(type)) {
				photoView.setImageURI(media.uri);
				photoView.setDecodeGif(true);
			} else {
				BitmapImageViewTarget target = new BitmapImageViewTarget(photoView) {
					@Override
					protected void setResource(Bitmap bitmap) {
						photoView.setImageBitmap(bitmap);
					}
				};
				Glide.with(context).load(media.uri)
						.asBitmap()
						.placeholder(R.drawable.icon_photo_default)
						.into(target);
			}

			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

		} else { // Video type
			FrameVideoView frameVideoView = rootView.findViewById(
					R.id.video_view);
			frameVideoView.setVisibility(View.VISIBLE);
			// The player starts as soon as it is prepared; a prepare failure shows its message as
			// a short toast.
			frameVideoView.setup(media.uri);

			frameVideoView.setFrameVideoViewListener(new FrameVideoViewListener() {
				@Override
				public void mediaPlayerPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.start();
				}

				@Override
				public void mediaPlayerPrepareFailed(
						final MediaPlayer mediaPlayer, final String s) {
					Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
				}
			});
		}

		// The page adds itself to the container and returns the same view as its key, matching the
		// identity check in isViewFromObject.
		container.addView(rootView);
		return rootView;
	}

	@Override
	public int getCount() {
		return mediaList == null ? 0 : mediaList.size();
	}

	/**
	 * 指定一个方法，用于notifyDataSetChanged时需要更新的数目
	 */
	@Override
	public void notifyDataSetChanged() {
		// The count must be stored before super runs, because the pager calls getItemPosition for
		// each live page during that notification.
		refreshCount = getCount();
		super.notifyDataSetChanged();
	}

	/**
	 * 这个方法用于更新全部显示的页面
	 */
	@Override
	public int getItemPosition(@NonNull Object object) {
		// If refreshCount is greater than 0 means need to update this page
		if (refreshCount > 0) {
			// Each call uses up one unit. After setMediaList with 5 items, the first 5 calls
			// return POSITION_NONE and later calls fall back to super, which reports the page
			// unchanged.
			refreshCount--;
			return POSITION_NONE;
		} else {
			return super.getItemPosition(object);
		}
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}
}
