/*
 * Shows a Wi-Fi check scene. initViews inflates a fixed layout, asks DeviceUtils.isWifiSecure for
 * the result and picks both the final text and the Lottie asset from it. It then plays that asset
 * once, and the progress moves the content text from a scan message with a number to the final
 * result. Detaching cancels an animation that is still running.
 */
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
import com.mopub.mobileads.DeviceUtils;

public class WifiScanView extends BaseScene {
    protected LottieAnimationView lottieView;
    protected TextView titleText, contentText;
    /**
     * Shown once progress reaches 0.9; chosen once in initViews from the isWifiSecure result.
     */
    private String resultText;
    /**
     * Template whose placeholder is replaced by the progress number on each update.
     */
    private String scanText;
    private String currentText;

    public WifiScanView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.scene_wifi_layout, this, false);
        addView(v);
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.sys_wifi_security_check));
        contentText = (TextView) findViewById(R.id.tv_content);
        // The answer decides both the final text and which asset plays.
        boolean connected = DeviceUtils.isWifiSecure(getContext());
        resultText = getResources().getString(
                connected ? R.string.sys_wifi_safe : R.string.sys_wifi_unsafe);
        scanText = getResources().getString(R.string.sys_wifi_scan);
        lottieView = (LottieAnimationView) findViewById(R.id.lav);
        String lottieFile, imageFolder;
        if (connected) {
            lottieFile = StringDecoder.decode("");
            imageFolder = "";
        } else {
            lottieFile = StringDecoder.decode("");
            imageFolder = "";
        }
        playLottie(lottieFile, StringDecoder.decode(imageFolder));

        closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });
    }

    /**
     * Below 0.9, progress is shown as value times 110, truncated, so 0.5 shows 55 and values just
     * under 0.9 show 98. From 0.9 on, every update writes the result text instead.
     */
    protected void playLottie(String lottieFile, String imageFolder) {
        lottieView.setAnimation(lottieFile);
        lottieView.loop(false);
        lottieView.setImageAssetsFolder(imageFolder);
        lottieView.playAnimation();
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value >= 0.9) {
                    contentText.setText(resultText);
                } else {
                    currentText = scanText.replace(StringDecoder.decode(""), String.valueOf((int)(value * 110)));
                    contentText.setText(currentText);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels only an animation still in progress, so a detached view stops updating
        // contentText.
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }
}
