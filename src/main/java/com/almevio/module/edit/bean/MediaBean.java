/*
 * Parcelable record for one media item, used as an Intent extra to pass the selected item between
 * screens. writeToParcel and the Parcel constructor must handle the fields in the same order, and
 * the uri and hasAudio fields are encoded so they survive the round trip. Equality compares only
 * the uri.
 */
package com.almevio.module.edit.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaBean implements Parcelable {
	public long date;
	public int id;
	public Uri uri;
	public int degree = 0;
	public int width = 0;
	public int height = 0;
	public int type = 0;
	public String path;
	public long duration;
	public boolean hasAudio;

	public MediaBean() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		// A null uri is written as a null string so the constructor can restore it as null instead
		// of parsing it.
		dest.writeString(uri != null ? uri.toString() : null);
		dest.writeInt(degree);
		dest.writeLong(date);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(type);
		dest.writeString(path);
		dest.writeLong(duration);
		// The boolean travels as an int; the constructor treats only 1 as true.
		dest.writeInt(hasAudio ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them (id, uri, degree, date, width,
	 * height, type, path, duration, hasAudio); reordering either side shifts every later value.
	 */
	public MediaBean(Parcel in) {
		id = in.readInt();
		String uriStr = in.readString();
		uri = uriStr != null ? Uri.parse(uriStr) : null;
		degree = in.readInt();
		date = in.readLong();
		width = in.readInt();
		height = in.readInt();
		type = in.readInt();
		path = in.readString();
		duration = in.readLong();
		int audio = in.readInt();
		hasAudio = audio == 1;
	}

	public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {

		@Override
		public MediaBean createFromParcel(Parcel in) {
			return new MediaBean(in);
		}

		@Override
		public MediaBean[] newArray(int size) {
			return new MediaBean[size];
		}
	};

	@Override
	public String toString() {
		return "MediaBean{" + "date=" + date + ", id=" + id + ", uri=" + uri
				+ ", degree=" + degree + ", width=" + width + ", height="
				+ height + ", type=" + type + ", path=" + path
				+ ", duration='" + duration + ", hasAudio='" + hasAudio + "'" +
				'}';
	}

	/**
	 * Two beans are equal when their uri values are equal, or both are null; id, path, type and
	 * every other field are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (!(obj instanceof MediaBean)) {
			return false;
		}

		MediaBean obColumn = (MediaBean) obj;

		if (this.uri == null) {
			return obColumn.uri == null;
		}

		return this.uri.equals(obColumn.uri);
	}
}
