package com.mopub.scene;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.core.R;
import com.core.StringDecoder;
import com.calleto.android.DebugLog;

import java.util.Random;

public class BatterySaveScene extends BaseScene {

    private TextView electricityText;
    private ImageView lightningIcon; // 闪电图标
    private TextView omitText; // 省略号
    private LottieAnimationView animationView; // lottie 耗电动画

    // 省电
    private RelativeLayout saveMoreLayout;
    private ImageView saveLine;
    private Animation rotateAnim;
    private AnimationSet lineAnimSet;
    private AlphaAnimation lightningAnim;
    boolean saveTimeShown = false;

    private CountDownTimer countDownTimer;
    private RelativeLayout ivLayout;
    private RelativeLayout lottieLayout;

    public BatterySaveScene(@NonNull Context context) {
        super(context);
    }

    //绑定view
    private void bindViews() {
        lottieLayout = (RelativeLayout) findViewById(R.id.rl_lav);
        animationView = (LottieAnimationView) findViewById(R.id.lav);
        ivLayout = (RelativeLayout) findViewById(R.id.rl_iv);
        saveMoreLayout = (RelativeLayout) findViewById(R.id.layout_save_more);
        saveMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_menu_save_disable).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.layout_menu_save_disable).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_menu_save_disable).setVisibility(View.GONE);
                if (listener != null) listener.onClose();
            }
        });
        findViewById(R.id.layout_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.layout_menu_save_disable).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layout_menu_save_disable).setVisibility(View.GONE);
                } else {
                    if (listener != null) listener.onSave();
                }
            }
        });
        closeView = findViewById(R.id.layout_save_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });

        saveLine = (ImageView) findViewById(R.id.iv_save_line);
        lightningIcon = (ImageView) findViewById(R.id.iv_save_lightning);
        electricityText = (TextView) findViewById(R.id.tv_save_electricity);
        omitText = (TextView) findViewById(R.id.tv_save_electricity_omit);
        lightningAnim = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.battery_lightning_1_05);
        lightningIcon.startAnimation(lightningAnim);
        lineAnimSet = new AnimationSet(true);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.save_rotate_anim);
        lineAnimSet.setInterpolator(lir);
        lineAnimSet.addAnimation(rotateAnim);
        saveLine.startAnimation(lineAnimSet);
        electricityText.setText(getResources().getString(R.string.battery_saving));
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        if (state == stateZero) {
            ivLayout.setVisibility(View.VISIBLE);
            lottieLayout.setVisibility(View.GONE);
        } else {
            ivLayout.setVisibility(View.GONE);
            lottieLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startCountdown() {
        if (ivLayout.getVisibility() != View.VISIBLE) {
            ivLayout.setVisibility(View.VISIBLE);
            lottieLayout.setVisibility(View.GONE);
        }
        countDownTimer = new CountDownTimer(6000L, 500L) {
            @Override
            public void onTick(long millisUntilFinished) {
                switch ((int) ((millisUntilFinished + 1) % 3)) {
                    case 0:
                        getOmitText().setText(StringDecoder.decode(""));
                        break;
                    case 1:
                        getOmitText().setText(StringDecoder.decode(""));
                        break;
                    case 2:
                        getOmitText().setText(StringDecoder.decode(""));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFinish() {
                getOmitText().setVisibility(View.GONE);
            }
        }.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playProAnimation();
                finishLightning();
            }
        }, 6000L);
    }

    private void playProAnimation() {
        AlphaAnimation proAnim = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.battery_pro_1_0);
        lineAnimSet.addAnimation(proAnim);
        saveLine.startAnimation(lineAnimSet);
        proAnim.setAnimationListener(new com.airbnb.lottie.a.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                saveLine.setVisibility(View.GONE);
                lineAnimSet.cancel();
            }
        });
    }

    private TextView getOmitText() {
        return omitText;
    }

    private void playStateAnimation() {
        String animation;
        String imageAssetsFolder;
        switch (state) {
            case stateOne:
                animation = StringDecoder.decode("");
                imageAssetsFolder = StringDecoder.decode("");
                break;
            case stateTwo:
                animation = StringDecoder.decode("");
                imageAssetsFolder = StringDecoder.decode("");
                break;
            default:
                startCountdown();
                return;
        }
        playSaveAnimation(animation, imageAssetsFolder);
    }


    private void playSaveAnimation(String animation, String imageAssetsFolder) {
        if (lottieLayout.getVisibility() != View.VISIBLE) {
            lottieLayout.setVisibility(View.VISIBLE);
            ivLayout.setVisibility(View.GONE);
        }
        animationView.setAnimation(animation);
        animationView.loop(false);
        animationView.setImageAssetsFolder(imageAssetsFolder);
        animationView.playAnimation();
        animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentProgress = (float) valueAnimator.getAnimatedValue();
                if (currentProgress >= 0.8) {
                    if (!saveTimeShown) {
                        saveTimeShown = true;
                        showRandomUseTime();
                    }
                } else {
                    electricityText.setText(getResources().getString(R.string.battery_saving) + StringDecoder.decode(""));
                }
            }
        });
    }

    private void showRandomUseTime() {
        int minute = new Random().nextInt(40) + 20;
        electricityText.setText(String.format((getResources().getString(R.string.battery_use_time)), minute));
    }

    private void finishLightning() {
        lightningAnim.cancel();
        AlphaAnimation saveAnim = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.battery_lightning_1_0);
        lightningIcon.startAnimation(saveAnim);
        saveAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getLightningIcon().setBackgroundResource(R.drawable.ico_battery_done);
                getLightningIcon().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.battery_lightning_0_1));
                showRandomUseTime();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private ImageView getLightningIcon() {
        return lightningIcon;
    }

    @Override
    protected void initViews() {
        super.initViews();
        DebugLog.log(com.airbnb.lottie.model.Constants.DEBUG_TAG, StringDecoder.decode("") + state);
        int layoutId = getLayoutId();
        addView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
        bindViews();
        playStateAnimation();
    }

    protected int getLayoutId() {
        int layoutId;
        if (state == stateOne) {
            layoutId = R.layout.magic_activity_bs1;
        } else if (state == stateTwo) {
            layoutId = R.layout.magic_activity_bs2;
        } else {
            layoutId = R.layout.magic_activity_bs;
        }
        return layoutId;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


}
