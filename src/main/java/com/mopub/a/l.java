package com.mopub.a;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mopub.scene.DrinkView;

// Drink-water reminder scene; also the default of the picker.
public class l extends j {

    public l(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        showScene(new DrinkView(getContext()));
    }
}
