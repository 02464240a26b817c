/*
 * Marks whether the edit screen was opened normally or directly from the camera preview.
 */
package com.almevio.module.share.controller;

public enum IntentFrom {
    /**
     * 正常进入编辑界面
     */
    NORMAL,

    /**
     * 相机直接进入编辑界面
     */
    CAMERA_PREVIEW_EDIT
}
