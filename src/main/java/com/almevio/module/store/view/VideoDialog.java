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
                if (callback != null) callback.onVisibilityChanged(false);
            }
        });
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, half);
        buttons.addView(ok, new LinearLayout.LayoutParams(half));
        root.addView(buttons);
        setContentView(root);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) callback.onDismiss();
            }
        });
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
