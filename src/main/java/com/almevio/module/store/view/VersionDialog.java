package com.almevio.module.store.view;

import android.app.Dialog;
import android.content.Context;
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

        root.addView(VideoDialog.buttons(this, new Runnable() {
            @Override
            public void run() {
                LinkUtils.openUri(getContext(), "market://details?id=" + getContext().getPackageName(), true);
            }
        }));
        setContentView(root);
    }
}
