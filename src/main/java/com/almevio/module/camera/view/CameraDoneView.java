/*
 * Post-capture preview screen: it shows the taken bitmap in a PhotoView with close, save and edit
 * buttons. Clicks go to a CameraDoneListener. showImage posts its work to the UI thread, where it
 * stores the bitmap, sets button colors and layout for the current ratio mode from CameraSettings,
 * makes the view visible and starts an EditTimer. hide, cancelFinish and completeFinish stop or
 * restart that timer. Each layout variant is built from a constraint snapshot taken once in
 * onFinishInflate.
 */
package com.almevio.module.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.View;

import com.almevio.camera.R;
import com.quaberio.photoview.PhotoView;

import unnamed.CameraSettings;
import unnamed.EditTimer;

public class CameraDoneView extends ConstraintLayout implements
        View.OnClickListener,
        ThemeChangeListener
{
    /**
     * onClick checks for null, but handleBack calls this without a check, so setCallback must come
     * before a back press while shown.
     */
    private CameraDoneListener listener;

    private ControlPanelImgView closeButton;
    private ControlPanelImgView saveButton;
    private PhotoView photoView;
    private View editButton;

    private Bitmap bitmap;

    private EditTimer finishTask;

    /**
     * Snapshot of the inflated constraints. Each mode layout starts from it, so changes from one
     * mode never carry over into another.
     */
    private ConstraintSet baseConstraints = new ConstraintSet();

    public CameraDoneView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public CameraDoneView(Context context)
    {
        this(context, null);
    }

    public CameraDoneView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // In the layout editor no children are looked up and no snapshot is taken.
        if (isInEditMode())
        {
            return;
        }
        closeButton = findViewById(R.id.ibtn_close);
        saveButton = findViewById(R.id.ibtn_save);
        photoView = findViewById(R.id.photo_view);
        editButton = findViewById(R.id.ibtn_edit);

        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        // Taken after inflation, so the snapshot holds the XML layout before any mode change.
        baseConstraints.clone(this);
    }

    public void showImage(final Bitmap bitmap, final int orientation)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                CameraDoneView.this.bitmap = bitmap;
                // The second call overrides the colors of the first with the orientation-aware
                // rule and applies the constraints again.
                onThemeChanged(CameraSettings.getRatio());
                setThemeForOrientation(CameraSettings.getRatio(), orientation);
                photoView.setImageBitmap(CameraDoneView.this.bitmap);
                setVisibility(VISIBLE);
                // Each shown image gets a fresh timer; hide stops it and drops the reference.
                finishTask = new EditTimer("finish");
                finishTask.start();
            }
        });
    }

    public void hide()
    {
        setVisibility(GONE);
        onHidden();
        if (null != finishTask)
        {
            finishTask.stop();
            finishTask = null;
        }
    }

    /**
     * Restarts the current timer, if one exists.
     */
    public void cancelFinish()
    {
        if (null != finishTask)
        {
            finishTask.start();
        }
    }

    /**
     * Stops the timer but keeps the reference, unlike hide.
     */
    public void completeFinish()
    {
        if (null != finishTask)
        {
            finishTask.stop();
        }
    }

    @Override
    public void onThemeChanged(int mode)
    {
        // Mode 2 uses light button colors; every other mode uses dark ones. The values are color
        // resource ids.
        int panelColor = R.color.panel_item_dark;
        if (mode == 2)
        {
            panelColor = R.color.panel_item_light;
        }
        closeButton.setColor(panelColor);
        saveButton.setColor(panelColor);
        applyModeConstraints(mode);
    }

    public void setThemeForOrientation(int mode, int orientation)
    {
        int panelColor = R.color.panel_item_dark;
        // Example: mode 2 at orientation 90 or 270 keeps dark colors, while mode 2 at 0 becomes
        // light.
        if (mode == 2 && orientation != 90 && orientation != 270)
        {
            panelColor = R.color.panel_item_light;
        }
        closeButton.setColor(panelColor);
        saveButton.setColor(panelColor);
        applyModeConstraints(mode);
    }

    private void applyModeConstraints(int mode)
    {
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(baseConstraints);

        // Mode 0 fixes the window to 3:4 and anchors the top bar's bottom edge to the parent's
        // top. Mode 2 clears all window constraints and anchors both bars to the opposite parent
        // edges. Any other mode keeps the base layout.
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
                constraints.clear(R.id.camera_bg_window);
                constraints.connect(R.id.camera_bg_top_bar, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraints.connect(R.id.camera_bg_panel, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                break;
            }
        }

        constraints.applyTo(this);
    }

    public void setCallback(CameraDoneListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View view)
    {
        if (listener == null)
        {
            return;
        }
        if (view == closeButton)
        {
            listener.onCloseRequested(this);
        } else if (view == editButton)
        {
            listener.onEditRequested(bitmap);
        } else if (view == saveButton)
        {
            // Saving hides the view after notifying the listener. Close and edit leave visibility
            // to the listener.
            listener.onSaveRequested(bitmap);
            hide();
        }
    }

    public boolean handleBack()
    {
        // isShown is true only while this view and all its ancestors are visible and attached to a
        // window.
        if (isShown())
        {
            listener.onCloseRequested(this);
            return true;
        }
        return false;
    }

    private void onHidden()
    {

    }

    public interface CameraDoneListener
    {
        void onEditRequested(Bitmap bitmap);

        void onSaveRequested(Bitmap bitmap);

        void onCloseRequested(CameraDoneView view);
    }
}
