/*
 * Callback that hands a view an integer theme code when the theme changes.
 */
package com.almevio.module.camera.view;

/**
 * ThemeChangeListener
 */
public interface ThemeChangeListener {

    void onThemeChanged(int theme);
}
