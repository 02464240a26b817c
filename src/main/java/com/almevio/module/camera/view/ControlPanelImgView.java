/*
 * Shows one of a fixed list of modes on a control button through the image level, and moves to the
 * next mode on each click. setItems sets the mode list and the starting mode. Once setCallback
 * registers the click listener, a click finds the current item and picks the one after it. The
 * ModeFilter may veto that item before setModeIndex shows it. The view also tints its icon for the
 * theme and animates quarter turns to follow the device orientation.
 */
package com.almevio.module.camera.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.almevio.camera.R;

import unnamed.DrawableTinter;
import unnamed.PairConstants;

public class ControlPanelImgView extends AppCompatImageView implements View.OnClickListener, ThemeChangeListener {
    private PairConstants.IntPair[] items;
    private int itemCount;
    /**
     * Found in items by its second value, which is also the image level shown.
     */
    private PairConstants.IntPair currentItem;

    private ModeFilter callback;
    /**
     * lastAngle is the last angle given to animateRotation. rotation is the total view rotation in
     * degrees and is never reduced to 0..359, so each turn builds on the one before.
     */
    private int lastAngle;
    private int rotation;
    @ColorRes
    private int color;

    public ControlPanelImgView(Context context) {
        this(context, null);
    }

    public ControlPanelImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlPanelImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public void setItems(@NonNull PairConstants.IntPair... items) {
        setItems(0, items);
    }

    /**
     * initialMode is an index into items; setModeIndex turns an out-of-range value into the first
     * item.
     */
    public void setItems(int initialMode, @NonNull PairConstants.IntPair... items) {
        this.items = items;
        itemCount = items.length;
        if (itemCount < 1) {
            throw new IllegalArgumentException("array length must > 1");
        }
        setModeIndex(initialMode);
    }

    public void setColor(@ColorRes int color) {
        if (color == this.color) {
            return;
        }
        DrawableTinter.tint(this, getResources().getColor(color));
        this.color = color;
    }

    public void setCallback(ModeFilter callback) {
        this.callback = callback;
        // Clicks are wired only here, so a view that never gets a callback never cycles its modes.
        setOnClickListener(this);
    }

    private void switchToNextMode() {
        if (items == null) {
            return;
        }
        // With one item the next index stays 0, so a click offers the same item to the callback
        // again.
        int nextIndex = 0;
        if (itemCount > 1) {
            int currentIndex = 0;

            // find the current mode index first,
            // then advance to the next one
            for (int i = 0; i < itemCount; i++) {
                if (items[i].getSecond() == currentItem.getSecond()) {
                    currentIndex = i;
                    break;
                }
            }
            // With three items and the current one at index 2, (2 + 1) % 3 wraps to 0. If no item
            // matches, currentIndex stays 0 and the second item is picked.
            nextIndex = (currentIndex + 1) % itemCount;
        }

        // the callback may reject the switch
        if (callback != null && !callback.accept(items[nextIndex])) {
            return;
        }
        setModeIndex(nextIndex);
    }

    public void setModeIndex(int index) {
        if (index < 0 || index >= itemCount) {
            index = 0;
        }
        currentItem = items[index];
        setImageLevel(currentItem.getSecond());
    }

    @Override
    public void onClick(View v) {
        switchToNextMode();
    }

    @Override
    public void onThemeChanged(int theme) {
        int color = theme == 1 ? R.color.panel_item_dark : R.color.panel_item_light;
        setColor(color);
    }

    public void animateRotation(int angle) {
        if (lastAngle == angle) {
            return;
        }
        // Starting from rotation 0 and lastAngle 0, angle 90 sets rotation to -90. A later angle 0
        // sees lastAngle 90 and adds 90 to get back to 0. Angle 180 from the start leaves rotation
        // as it is and only updates lastAngle.
        if (rotation % 360 == 0) {
            if (angle == 90) {
                rotation -= 90;
            } else if (angle == 270) {
                rotation += 90;
            }
        } else {
            if (angle == 0) {
                if (lastAngle == 90) {
                    rotation += 90;
                } else if (lastAngle == 270) {
                    rotation -= 90;
                } else {
                    rotation = angle;
                }
            } else {
                if (angle > lastAngle) {
                    rotation -= 90;
                } else {
                    rotation += 90;
                }
            }
        }

        lastAngle = angle;
        // Cancelling first lets the new target replace any turn still in progress.
        animate().cancel();
        animate().rotation(rotation).setDuration(200).start();
    }

    interface ModeFilter {
        /**
         * Gets the item the button is about to show; returning false keeps the current mode.
         */
        boolean accept(PairConstants.IntPair from);
    }
}
