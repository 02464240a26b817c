package com.mopub.scene;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.core.R;
import com.core.StringDecoder;

public class ChargingScene2 extends BaseScene {


    // 标题
    protected TextView titleText;

    //内容
    protected TextView contentText;


    // 充电动画
    protected LottieAnimationView animationView;


    private String acceleratingText;
    private String progressText;
    private String chargingText;


    public ChargingScene2(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void initViews() {
        super.initViews();
        int layoutId;

        layoutId = R.layout.scene_wifi_layout;
        addView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.sys_battery_charging));
        contentText = (TextView) findViewById(R.id.tv_content);
        // 两种提示文字
        chargingText = getResources().getString(R.string.sys_battery_charging);
        acceleratingText = getResources().getString(R.string.sys_accelerating_charging);
        animationView = (LottieAnimationView) findViewById(R.id.lav);
        playChargingAnimation(StringDecoder.decode(""), StringDecoder.decode(""));

        closeView = findViewById(R.id.iv_close);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClose();
            }
        });
    }


    // 播放动画，并回调充电进度
    protected void playChargingAnimation(String animation, String imageAssetsFolder) {

        animationView.setAnimation(animation);
        animationView.loop(false);
        animationView.setImageAssetsFolder(imageAssetsFolder);
        animationView.playAnimation();
        animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // 回调进度百分比
                float currentProgress = (float) valueAnimator.getAnimatedValue();

                // 进度到90%时显示"加速充电"
                if (currentProgress >= 0.9) {
                    contentText.setText(getResources().getString(R.string.sys_accelerating_charge));
                } else {
                    progressText = acceleratingText.replace(StringDecoder.decode(""), String.valueOf((int) (currentProgress * 110)));
                    contentText.setText(progressText);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }
}
