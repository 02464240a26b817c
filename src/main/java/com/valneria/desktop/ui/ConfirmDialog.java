/*
 * Shows a yes/no dialog from a layout chosen by the caller, which must hold dialog_desc, btn_yes
 * and btn_no views. Callers set texts and optional listeners, then call show. Either button runs
 * its listener and then dismisses the dialog. The back key and touches outside do not close it.
 */
package com.valneria.desktop.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valneria.desktop.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private Activity ownerActivity;

    private TextView descriptionView;

    private Button yesButton;

    private Button noButton;

    private View.OnClickListener yesListener;

    private View.OnClickListener noListener;

    public ConfirmDialog(Activity context, int resLayout) {
        super(context, R.style.TransparentDialog);

        ownerActivity = context;

        setContentView(resLayout);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setCanceledOnTouchOutside(false);

        bindViews();
    }

    private void bindViews() {
        descriptionView = findViewById(R.id.dialog_desc);

        yesButton = findViewById(R.id.btn_yes);
        noButton = findViewById(R.id.btn_no);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    /**
     * A resource id above 0 replaces the text. Passing 0 keeps the text the layout already has.
     */
    public void setDescription(int res) {
        if (res > 0) {
            descriptionView.setText(res);
        }
    }

    public void setYesAction(int res, View.OnClickListener listener) {
        if (res > 0) {
            yesButton.setText(res);
        }

        // The listener is stored even when res is 0. A null listener still lets the button dismiss
        // the dialog.
        yesListener = listener;
    }

    public void setNoAction(int res, View.OnClickListener listener) {
        if (res > 0) {
            noButton.setText(res);
        }

        noListener = listener;
    }

    @Override
    public void show() {
        // Nothing is shown for an activity that is finishing, so no window is attached to an
        // activity that is closing.
        if (ownerActivity.isFinishing()) {
            return;
        }

        super.show();
    }

    @Override
    public void onBackPressed() {
        // the back key does not close this dialog
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_yes) {
            if (yesListener != null) {
                yesListener.onClick(v);
            }

            dismiss();
        } else if (v.getId() == R.id.btn_no) {
            if (noListener != null) {
                noListener.onClick(v);
            }

            dismiss();
        }
    }
}
