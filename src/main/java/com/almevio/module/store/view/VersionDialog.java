package com.almevio.module.store.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calleto.android.LinkUtils;
import com.selnorex.utils.DisplayUtils;

/**
 * Shown by StoreDownloadButton when a pack needs a newer app version than this build supports
 * (its version is above R.integer.*_version). OK opens the app's store page to update.
 */
public class VersionDialog extends Dialog {

    public VersionDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dpToPx(context, 16f);

        TextView message = new TextView(context);
        message.setText("This item needs a newer version of the app. Update now?");
        message.setPadding(padding, padding, padding, padding);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LinkUtils.openUri(getContext(), "market://details?id=" + getContext().getPackageName(), true);
            }
        });
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, half);
        buttons.addView(ok, new LinearLayout.LayoutParams(half));
        root.addView(buttons);
        setContentView(root);
    }
}
