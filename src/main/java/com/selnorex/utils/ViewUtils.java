package com.selnorex.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Whether child is a direct child of parent.
     */
    public static boolean containsChild(ViewGroup parent, View child) {
        return parent.indexOfChild(child) >= 0;
    }
}
