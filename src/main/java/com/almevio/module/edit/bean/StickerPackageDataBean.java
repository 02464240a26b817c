/*
 * Mutable state for one sticker package entry, backed either by a ValueRange source or by a local
 * path and icon, together with a download state and a checked flag. The source constructor always
 * marks the entry READY, while the path constructor takes its state from the caller. copyFrom
 * overwrites every field in place.
 */
package com.almevio.module.edit.bean;

import android.support.annotation.NonNull;

import com.almevio.camera.R;

import unnamed.ValueRange;

public class StickerPackageDataBean {
	public enum TYPE {
		NO_READY, DOWNLOADING, READY
	}

	public @NonNull
	TYPE state = TYPE.NO_READY;
	public ValueRange source;
	public int iconResId = R.drawable.icon_photo_default;
	public String title;
	public String path;
	public String subtitle;
	public boolean checked;

	private StickerPackageDataBean() {
	}

	/**
	 * Source-backed entries start READY; path stays null and iconResId keeps the default drawable.
	 */
	public StickerPackageDataBean(final ValueRange componentSources,
			String title, final String subtitle) {
		state = TYPE.READY;
		this.source = componentSources;
		this.title = title;
		this.subtitle = subtitle;
	}

	public StickerPackageDataBean(final String localPath, final int id,
	                              final String title, final String subtitle,
			final @NonNull TYPE state) {
		this.state = state;
		this.path = localPath;
		this.iconResId = id;
		this.title = title;
		this.subtitle = subtitle;
	}

	/**
	 * Copies all seven fields while keeping this object's identity, so existing references see the
	 * new values. A null argument leaves the object unchanged.
	 */
	public void copyFrom(StickerPackageDataBean newData) {
		if (newData == null) return;
		state = newData.state;
		path = newData.path;
		source = newData.source;
		iconResId = newData.iconResId;
		checked = newData.checked;
		title = newData.title;
		subtitle = newData.subtitle;
	}

}
