/*
 * Background layer of the camera screen: a top bar, a bottom panel, a preview window and a toast
 * text, rearranged per aspect mode. Modes are the values of IndexConstants.indexValues. cycleMode
 * steps to the next value and wraps to the first. setModeIndex animates the new constraint layout
 * with an AutoTransition and stores the mode. When that transition ends, the ThemeChangeListener
 * receives the mode, so other views change theme after the animation rather than during it.
 */
package com.almevio.module.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.almevio.camera.R;

import unnamed.IndexConstants;

public class ControlPanelBgView extends ConstraintLayout implements Transition.TransitionListener
{
    private View topBar;
    private View panel;
    private View window;
    private TextView toastView;

    /**
     * Snapshot of the inflated layout. Each mode layout is rebuilt from it.
     */
    private ConstraintSet baseConstraints = new ConstraintSet();
    private AutoTransition transition = new AutoTransition();

    private int mode;

    private ThemeChangeListener modeListener;

    public ControlPanelBgView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public ControlPanelBgView(Context context)
    {
        this(context, null);
    }

    public ControlPanelBgView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        topBar = findViewById(R.id.camera_bg_top_bar);
        panel = findViewById(R.id.camera_bg_panel);
        window = findViewById(R.id.camera_bg_window);
        toastView = (TextView) findViewById(R.id.camera_bg_toast);
        baseConstraints.clone(this);
        // This view listens to its own transition so that onTransitionEnd can notify the listener.
        transition.addListener(this);
        // The layout editor only shows grey bars; no mode is applied and the toast stays as
        // inflated.
        if (isInEditMode())
        {
            topBar.setBackgroundColor(Color.GRAY);
            panel.setBackgroundColor(Color.GRAY);
            return;
        }
        // After inflation the view always starts in the first configured mode, with the toast
        // hidden.
        mode = getLastMode();
        setModeIndex(mode);
        hideToast();
    }

    public void cycleMode()
    {
        // Example with values [0, 1, 2] and mode 2: index 2 becomes 3, which equals the length, so
        // it wraps to values[0]. An unknown mode leaves index 0, so the next mode is values[1], or
        // values[0] when there is only one value.
        final int modeLen = IndexConstants.indexValues.length;
        int index = 0;
        for (int i = 0; i < modeLen; i++)
        {
            if (IndexConstants.indexValues[i] == mode)
            {
                index = i;
                break;
            }
        }
        if ((++index) == modeLen)
        {
            index = 0;
        }
        setModeIndex(IndexConstants.indexValues[index]);
    }

    public void setModeIndex(int mode)
    {
        // The field is set right after the layout call. The transition ends on a later frame, so
        // onTransitionEnd already reads the new mode.
        applyModeLayout(mode);
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }

    private void applyModeLayout(int mode)
    {
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(baseConstraints);

        switch (mode)
        {
            case 0:
            {
                constraints.setDimensionRatio(R.id.camera_bg_window, "3:4");
                constraints.connect(R.id.camera_bg_top_bar, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                break;
            }
            case 2:
            {
                constraints.connect(R.id.camera_bg_top_bar, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraints.connect(R.id.camera_bg_panel, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                break;
            }
        }
        // This must come before applyTo so the constraint change is captured and animated.
        TransitionManager.beginDelayedTransition(this, transition);

        constraints.applyTo(this);
    }

    public void setCallback(ThemeChangeListener listener)
    {
        this.modeListener = listener;
    }

    public void showToast(String str)
    {
        toastView.setText(str);
        toastView.setVisibility(VISIBLE);
    }

    public void hideToast()
    {
        toastView.setVisibility(GONE);
    }

    private int getLastMode()
    {
        // Always the first configured value; no earlier mode is restored.
        return IndexConstants.indexValues[0];
    }

    @Override
    public void onTransitionEnd(Transition transition)
    {
        // Only a completed transition notifies the listener; a cancelled one does nothing.
        if (modeListener != null)
        {
            modeListener.onThemeChanged(mode);
        }
    }

    @Override
    public void onTransitionCancel(Transition transition)
    {

    }

    @Override
    public void onTransitionPause(Transition transition)
    {

    }

    @Override
    public void onTransitionResume(Transition transition)
    {

    }

    @Override
    public void onTransitionStart(Transition transition)
    {

    }
}
