/*
 * An EditText that reports taps on its right-hand compound drawable to a DeleteListener and passes
 * all other touches to normal text editing.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class DeletableEditText extends AppCompatEditText {

    private DeleteListener deleteListener;

    public DeletableEditText(Context context) {
        super(context);
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Index 2 of getCompoundDrawables is the right drawable; a down whose x lies within
            // its width from the view's right edge counts as a hit, ignoring padding.
            Drawable drawable = getCompoundDrawables()[2];
            if ((drawable != null) && (event.getX() >= (getWidth() - drawable.getBounds().width()))) {
                if (deleteListener != null) {
                    Log.d("Test", "do clean item");
                    deleteListener.onDelete();
                }
                // The hit is consumed even without a listener, so the text field does not handle
                // that press.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface DeleteListener {
        void onDelete();
    }

}
