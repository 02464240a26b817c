/*
 * Mutable holder with public fields for display settings and resources; it carries no logic.
 */
package com.almevio.module.edit.bean;

import android.content.res.Resources;

public class DisplayConfig {
	public int orientation;
	public int screenWidth;
	public int screenHeight;
	public int density;
	public Resources resources;
	public String languageTag;
	public int index;
}
