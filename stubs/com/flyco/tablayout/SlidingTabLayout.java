// Stand-in for FlycoTabLayout's SlidingTabLayout (not served): only the members this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled by the adapter's getPageTitle and sharing the width
 * equally. A tap selects the page, the other titles are dimmed, and a short bar under the titles
 * follows the pager as it scrolls.
 */
public class SlidingTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final float UNSELECTED_ALPHA = 0.5f;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float indicatorWidth;
    private final float indicatorHeight;
    private ViewPager viewPager;
    private int position;
    private float positionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library, which reads its own styling attributes from attrs, this stub reads
        // none: the bar is fixed at 20 by 2 dp and unselected titles are only dimmed.
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorWidth = 20 * density;
        indicatorHeight = 2 * density;
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);

        removeAllViews();
        // A pager with no adapter fails here with a NullPointerException, whereas the library
        // checks first and throws IllegalStateException.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        position = viewPager.getCurrentItem();
        positionOffset = 0;
        selectTab(position);
    }

    private void selectTab(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == selected);
            tab.setAlpha(i == selected ? 1f : UNSELECTED_ALPHA);
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = getChildAt(position);
        if (current == null) {
            return;
        }
        float center = (current.getLeft() + current.getRight()) / 2f;
        View next = getChildAt(position + 1);
        if (next != null) {
            center += ((next.getLeft() + next.getRight()) / 2f - center) * positionOffset;
        }
        // The bar takes the colour of the titles.
        indicatorPaint.setColor(((TextView) current).getCurrentTextColor());
        canvas.drawRect(center - indicatorWidth / 2, getHeight() - indicatorHeight,
                center + indicatorWidth / 2, getHeight(), indicatorPaint);
    }
}
