/*
 * OneActivity subclass whose only override reports a null page name.
 */
package com.almevio.module.edit.controller;

import com.quaberio.base.OneActivity;

/**
 * Edit video activity
 */
public class EditVideoActivity extends OneActivity {
	@Override
	public String getPageName() {
		return null;
	}
}
