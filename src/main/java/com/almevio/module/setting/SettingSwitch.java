/*
 * Switch that, after the normal measure pass, overwrites the private mSwitchWidth field through
 * reflection with 27dp converted to pixels. The internal switch width changes while the measured
 * view size from super stays the same.
 */
package com.almevio.module.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.selnorex.utils.DisplayUtils;

import java.lang.reflect.Field;

public class SettingSwitch extends Switch{
    public SettingSwitch(Context context) {
        super(context);
    }

    public SettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Repeated on every measure so the value set here follows each pass of super. If the field
        // is absent, the stack trace is printed and the default width remains.
        try {
            Field field = Switch.class.getDeclaredField("mSwitchWidth");
            field.setAccessible(true);
            int width = DisplayUtils.dpToPx(getContext(), 27.0F);
            field.set(this, width);

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
