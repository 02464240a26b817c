package com.almevio.module.store.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

/**
 * Asks whether to watch a reward video to unlock a paid item, over the item's picture. OK hides
 * the dialog with onVisibilityChanged(false), the cue to show the video; every dismissal also
 * gives onDismiss.
 */
public class VideoDialog extends Dialog {

    public interface VisibilityListener {
        void onDismiss();

        void onVisibilityChanged(boolean visible);
    }

    private final ImageView banner;
    private VisibilityListener callback;

    public VideoDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        banner = new ImageView(context);
        banner.setAdjustViewBounds(true);
        root.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        root.addView(buttons(this, new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onVisibilityChanged(false);
            }
        }));
        setContentView(root);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) callback.onDismiss();
            }
        });
    }

    /**
     * Cancel and OK side by side, each half the width; both dismiss the dialog, and OK then runs
     * onOk.
     */
    static LinearLayout buttons(final Dialog dialog, final Runnable onOk) {
        LinearLayout buttons = new LinearLayout(dialog.getContext());
        Button cancel = new Button(dialog.getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button ok = new Button(dialog.getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onOk.run();
            }
        });
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, half);
        buttons.addView(ok, new LinearLayout.LayoutParams(half));
        return buttons;
    }

    public void setCallback(VisibilityListener callback) {
        this.callback = callback;
    }

    /**
     * Shows the picture at the url above the buttons.
     */
    public void setBannerUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        Glide.with(getContext()).load(url).into(banner);
    }
}
