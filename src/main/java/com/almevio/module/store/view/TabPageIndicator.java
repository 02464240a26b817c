/*
 * Builds one text tab per page of a ViewPager inside a horizontal LinearLayout, and rebuilds them
 * each time setViewPager is called. A private PageListener copies the pager's position and swipe
 * fraction into currentPosition and currentOffset. onDraw reads these to draw the dividers and an
 * underline that slides toward the next tab, and scrollToTab scrolls so the current tab sits
 * mid-strip. The style setters store a value, then restyle the tabs or redraw.
 */
package com.almevio.module.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager (store and local manage screens): one text tab per page title, a
 * line under the current tab that follows the swipe, and thin dividers between tabs. A tap on a
 * tab selects its page. Few tabs share the width; many tabs scroll.
 */
public class TabPageIndicator extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One instance, so setViewPager can remove it from the previous pager.
     */
    private final PageListener pageListener = new PageListener();

    private ViewPager viewPager;
    private int currentPosition;
    /**
     * Fraction from 0 to 1 that the page has been dragged toward position + 1.
     */
    private float currentOffset;

    private int indicatorHeight;
    /**
     * 0 unless set, which makes the dividers span the full height.
     */
    private int dividerPadding;
    private int tabPadding;
    private int textColor = Color.GRAY;
    private int textColorSelected = Color.BLACK;
    private float textSize;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab container to the strip's width, so tabs with weight 1 share the space
        // when they fit and scroll when they do not.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // The view is a ViewGroup, which by default skips onDraw; the dividers and underline are
        // drawn there.
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // dp values become pixels: at density 3, the 2 dp line is 6 px and the 12 dp padding is 36
        // px.
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        dividerPaint.setStrokeWidth(density);
        // Dividers are drawn but stay invisible until setDividerColor.
        dividerPaint.setColor(Color.TRANSPARENT);
        // The underline takes the starting selected text colour; a later setTextColorSelected does
        // not change it.
        indicatorPaint.setColor(textColorSelected);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    /**
     * Builds the tabs from the pager's adapter and follows its page changes. Calling it again
     * (for a new adapter) rebuilds the tabs.
     */
    public void setViewPager(ViewPager pager) {
        // Detaching first keeps an earlier pager from still moving this strip.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageListener);
        currentPosition = viewPager.getCurrentItem();
        currentOffset = 0f;
        buildTabs();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter leaves the strip empty.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // Each tab's click listener captures its own copy of the index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // WRAP_CONTENT with weight 1 gives each tab its text width, then shares any leftover
            // width evenly.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // textSize is already in pixels, from the sp conversion or setTextSize.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == currentPosition ? textColorSelected : textColor);
        }
        invalidate();
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // With tab left 300, width 100 and offset 0.4, x is 340; in a 500 px strip it scrolls to
        // 340 - 200 = 140.
        int x = tab.getLeft() + (int) (tab.getWidth() * offset);
        // Keeps the current tab near the middle of the strip.
        scrollTo(x - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();

        // Stops one short, so no divider follows the last tab.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }

        // The line moves from the current tab toward the next one as the page is dragged.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        // Tab 0..100 with next tab 100..250 at offset 0.5 gives an underline from 50 to 175; the
        // last tab has no next, so its line does not move.
        if (currentOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = left + (next.getLeft() - left) * currentOffset;
            right = right + (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerPadding(int padding) {
        dividerPadding = padding;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    /**
     * Text size in pixels.
     */
    public void setTextSize(int size) {
        textSize = size;
        updateTabStyles();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left side of the swipe, so the underline always slides
            // from it toward position + 1.
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentOffset = 0f;
            // The text colours change only here, when a page becomes selected, not during the
            // drag.
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager settles, the strip snaps to centre the current tab without any
            // fractional offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem(), 0f);
            }
        }
    }
}
