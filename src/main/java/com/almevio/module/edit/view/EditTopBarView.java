/*
 * A top bar that relies on its back and save children coming from XML rather than inflating them
 * itself. They are bound in onFinishInflate, and clicks go to TopBarCallback with a numeric code.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.camera.R;

public class EditTopBarView extends ConstraintLayout implements View.OnClickListener {

    private TopBarCallback callback;
    private ImageView backButton;
    private TextView saveButton;

    public EditTopBarView(Context context) {
        this(context, null);
    }

    public EditTopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The buttons exist only once inflation has finished. Until then saveButton is null, so
        // setSaveViewEnabled must not be called before this runs.
        backButton = findViewById(R.id.edit_top_bar_back);
        saveButton = findViewById(R.id.edit_top_bar_save);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    public void setOnEditTopBarClickListener(TopBarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) return;
        if (v == backButton) callback.onTopBarClick(v, 0);
        else if (v == saveButton) callback.onTopBarClick(v, 1);
    }

    public void setSaveViewEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        // A disabled save button is also dimmed to half opacity.
        saveButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * 0 for back
     * 1 for save
     */
    public interface TopBarCallback {
        void onTopBarClick(View v, int id);
    }
}
