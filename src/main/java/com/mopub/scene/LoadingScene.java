package com.mopub.scene;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.airbnb.lottie.LottieAnimationView;
import com.core.R;
import com.core.StringDecoder;

import java.util.Random;

public class LoadingScene extends BaseScene {

    public LoadingScene(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void initViews() {
        super.initViews();
        int layoutId;
        String animation;
        int i = new Random().nextInt(3);
        if (i == 0) {
            layoutId = R.layout.js_loading_layout;
            animation = StringDecoder.decode("");
        } else if (i == 1) {
            layoutId = R.layout.js_loading_layout;
            animation = StringDecoder.decode("");
        } else {
            layoutId = R.layout.hj_loading_layout;
            animation = StringDecoder.decode("");
        }

        addView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
        LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.ad_loading);
        animationView.setAnimation(animation);
        animationView.loop(true);
        animationView.playAnimation();
    }

}
