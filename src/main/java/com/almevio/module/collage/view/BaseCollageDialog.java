package com.almevio.module.collage.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Full-screen dialog of the collage editors; subclasses name their layout, which onCreate sets as
 * the content view before they look up their views.
 */
public abstract class BaseCollageDialog extends Dialog {

    public BaseCollageDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();
}
