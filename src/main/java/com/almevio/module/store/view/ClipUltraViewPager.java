package com.almevio.module.store.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quaberio.ultraviewpager.UltraViewPager;

/**
 * The filter detail pager (activity_filter_detail). Like ClipViewPager, it keeps the pages beside
 * the current one laid out, and it doesn't clip them, so the scaled neighbours stay visible.
 */
public class ClipUltraViewPager extends UltraViewPager {

    public ClipUltraViewPager(Context context) {
        this(context, null);
    }

    public ClipUltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPager();
    }

    private void setupPager() {
        setClipChildren(false);
        getViewPager().setClipChildren(false);
        setOffscreenPageLimit(3);
    }
}
