/*
 * Shows the drink scene with one of three layouts chosen by state and wires its buttons to the
 * listener. initViews inflates and adds the layout before binding the handlers.
 */
package com.mopub.scene;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.R;

public class DrinkView extends BaseScene {

    public DrinkView(@NonNull Context context) {
        super(context);
    }

    /**
     * The more button opens the disable menu, and a tap on that menu hides it and reports onClose.
     * The switch row only hides an open menu, and otherwise reports onSave. The close icon reports
     * onClose directly. Every report is skipped when listener is null.
     */
    private void bindViews() {
        findViewById(R.id.layout_drink_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_menu_drink_disable).setVisibility(VISIBLE);
            }
        });
        findViewById(R.id.layout_menu_drink_disable).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_menu_drink_disable).setVisibility(GONE);
                if (listener != null) listener.onClose();
            }
        });
        findViewById(R.id.ll_drink_switch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.layout_menu_drink_disable).getVisibility() == VISIBLE) {
                    findViewById(R.id.layout_menu_drink_disable).setVisibility(GONE);
                } else {
                    if (listener != null) listener.onSave();
                }
            }
        });
        closeView = findViewById(R.id.iv_drink_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
    }

    @Override
    protected void initViews() {
        super.initViews();

        View v = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
        addView(v);
        // Binding follows addView because findViewById searches only this view's children.
        bindViews();
    }

    /**
     * States 1 and 2 map to their own layouts; any other value, including 0, uses the base layout.
     */
    protected int getLayoutId() {
        switch (state) {
            case 1:
                return R.layout.magic_activity_dw1;
            case 2:
                return R.layout.magic_activity_dw2;
            default:
                return R.layout.magic_activity_dw;
        }
    }
}
