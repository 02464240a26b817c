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
    protected void _U7I5K_() {
        super._U7I5K_();
        a(new DrinkView(getContext()));
    }
}
