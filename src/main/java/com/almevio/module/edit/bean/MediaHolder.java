/*
 * Mutable holder pairing a MediaBean with a file name, bucket id, path and image count, all set
 * through setters; the path itself has no getter.
 */
package com.almevio.module.edit.bean;

public class MediaHolder {
	private MediaBean media;
	private String fileName;
	private String bucketId;
	private String path;
	/**
	 * Starts at 0 until setImageCount is called.
	 */
	private int imageCount = 0;

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Splits the file name off at the last slash, and the result keeps the slash: "/a/b.jpg" gives
	 * "/b.jpg". The path must be non-null and contain a slash, since lastIndexOf returns -1
	 * otherwise and substring(-1) throws.
	 */
	public void setPathAndFileName(String path) {
		this.path = path;
		int index = this.path.lastIndexOf("/");
		this.fileName = this.path.substring(index);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public MediaBean getMedia() {
		return media;
	}

	public void setMedia(MediaBean media) {
		this.media = media;
	}

	public String getFileName() {
		return fileName;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}
}
