/*
 * A bottom bar that inflates its own back button, OK button and title in the constructor. It
 * forwards clicks on the two buttons to a BottomBarCallback.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.camera.R;

public class EditBottomBarView extends FrameLayout implements View.OnClickListener {

    private ImageView backButton;
    private ImageView okButton;
    private TextView titleView;

    private BottomBarCallback callback;

    public EditBottomBarView(Context context) {
        // The shorter constructors delegate down, so initViews runs exactly once, from the
        // three-argument constructor.
        this(context, null);
    }

    public EditBottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the children, which is what lets the
        // findViewById calls below succeed.
        LayoutInflater.from(getContext()).inflate(R.layout.view_edit_bottom_bar, this);
        backButton = findViewById(R.id.edit_bottom_bar_back);
        okButton = findViewById(R.id.edit_bottom_bar_ok);
        titleView = findViewById(R.id.edit_bottom_bar_txt);

        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Can be called any time after construction, because the views are inflated in the
     * constructor.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCallback(BottomBarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setCallback are dropped.
        if (callback == null) return;
        if (v == backButton) callback.onBackClicked();
        else if (v == okButton) callback.onOkClicked();
    }

    public interface BottomBarCallback {
        void onBackClicked();

        void onOkClicked();
    }

}
