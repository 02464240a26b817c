/*
 * Holds one template package entry for a chooser: its readiness state, cover drawable, display
 * name and store download details. One constructor builds a ready entry from a local StatsSource.
 * The other builds a store entry with an explicit status. Equality depends on packageId alone.
 */
package com.almevio.module.template.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import unnamed.StatsSource;

/** 模板包数据 */
public class TemplatePackageDataBean {
	/**
	 * Stays NO_READY unless a constructor assigns another state.
	 */
	@NonNull
	public TYPE status = TYPE.NO_READY;
	@DrawableRes
	public int coverRes;
	public StatsSource templateInfo;
	public boolean premium;
	public String url;
	public String name;
	public String resourceId;
	public String packageId;
	public int version;

	public enum TYPE {NO_READY, DOWNLOADING, READY}

	/**
	 * Always marks the entry READY. If template is null, coverRes stays 0 and packageId stays
	 * null. The path is stored as the name.
	 */
	public TemplatePackageDataBean(StatsSource template, String templatePath) {
		this.status = TYPE.READY;
		this.templateInfo = template;
		if (templateInfo != null) {
			coverRes = templateInfo.getCoverResId();
		}
		this.name = templatePath;
		if (templateInfo != null) {
			this.packageId = templateInfo.getPackageName();
		}
	}

	public TemplatePackageDataBean(boolean premium, String url, String name, String resourceId, String pId, int v,@NonNull TYPE type) {
		this.premium = premium;
		this.status = type;
		this.url = url;
		this.name = name;
		this.resourceId = resourceId;
		this.packageId = pId;
		this.version = v;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		TemplatePackageDataBean other = (TemplatePackageDataBean) obj;
		// Other fields are ignored, so a READY and a NO_READY entry with the same packageId
		// compare equal.
		return this.packageId.equals(other.packageId);
	}
}
