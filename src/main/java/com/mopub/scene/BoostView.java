/*
 * Shows a boost scene whose layout and flow depend on state. State 1 or 2 plays a one-shot Lottie
 * animation and drives a counter from its progress. Any other state runs a six-second countdown
 * that animates line images and an icon, then shows a randomized result. initViews inflates the
 * layout, binds the views and then calls loadDisplayCount, which picks the path. On the countdown
 * path, startLineAnimation, startIconMove and flyToEnd share the running flag, the wobble animator
 * and the track sizes, and onDetachedFromWindow stops all three kinds of repeating work.
 */
package com.mopub.scene;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.model.Constants;
import com.core.R;
import com.core.StringDecoder;
import com.mopub.mobileads.DeviceUtils;
import com.calleto.android.DebugLog;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BoostView extends BaseScene {
    /**
     * Set once Lottie progress reaches 0.8, so the result text is written only on the first such
     * update; nothing resets it.
     */
    boolean finished = false;

    public BoostView(@NonNull Context context) {
        super(context);
    }

    private TextView countText;

    /**
     * Writes a random figure from 10 to 29 inclusive into the boost_result format, since
     * nextInt(20) yields 0 to 19. Called when the countdown finishes and once from the Lottie
     * listener.
     */
    private void showBoostResult() {
        Random random = new Random();
        countText.setText(String.format(getResources().getString(R.string.boost_result), 10 + random.nextInt(20)) + StringDecoder.decode(""));
    }
    /**
     * Counts line-loop runs across calls and is never reset; taken modulo the line list size, it
     * picks the next line to fly.
     */
    private AtomicInteger cycleCounter = new AtomicInteger(0);
    /**
     * Number of countdown ticks shown so far; reset to 0 when the countdown finishes.
     */
    private int tickCount = 0;
    /**
     * Makes the speed layout visible and hides the Lottie container if needed, then starts the
     * three parts of the countdown path.
     */
    private void showBoosting() {
        if (speedLayout.getVisibility() != VISIBLE) {
            speedLayout.setVisibility(VISIBLE);
            lottieContainer.setVisibility(GONE);
        }
        // startLineAnimation only schedules its first run a second later, so by then startIconMove
        // has already set trackWidth, which FlyingIcon reads.
        startLineAnimation();
        startCountdown();
        startIconMove();
    }
    /**
     * Lines in flying order, with line5 first and then line1 to line4; each line's list index
     * selects its path in FlyingIcon.
     */
    private ArrayList<View> lineViews;
    /**
     * Loop flag for the line runnable. It is cleared when the icon finishes its exit flight or the
     * view detaches, and is null until startLineAnimation runs.
     */
    private AtomicBoolean running;
    private void startLineAnimation() {
        lineViews = new ArrayList<>();
        lineViews.add(line5);
        lineViews.add(line1);
        lineViews.add(line2);
        lineViews.add(line3);
        lineViews.add(line4);

        running = new AtomicBoolean(true);
        // The first run comes after one second. Each run reposts itself for another second before
        // doing its work, so a line starts about every second until running is false. With five
        // lines, runs 0 to 5 pick indices 0, 1, 2, 3, 4, 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (running.get()) {
                    handler.postDelayed(this, 1000L);
                    int index = cycleCounter.getAndAdd(1) % lineViews.size();
                    View v = lineViews.get(index);
                    v.setVisibility(View.VISIBLE);
                    FlyingIcon fly = new FlyingIcon(v, index);
                    fly.animator.start();
                    // The line is made visible before start, and the end callback hides it again
                    // once its flight is over.
                    fly.animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            fly.icon.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            fly.icon.setVisibility(VISIBLE);
                        }
                    });
                }
            }
        }, 1000L);
    }

    /**
     * Holds one line's flight: two float animations on the line that run together for a per-index
     * duration, one from midX to startX and one from startY to endX.
     */
    class FlyingIcon {
        private View icon;
        private int index;
        private long duration = 1000L;
        private int startX, endX, startY, midX;
        private AnimatorSet animator;

        public FlyingIcon(View v, int index) {
            this.icon = v;
            this.index = index;
            setupAnimation();
        }

        /**
         * Cases differ only in midX and duration. startY is always 0, so endX is midX plus the
         * line width. With trackWidth 700, index 1 gives midX 300 and index 4 gives 800. Indices
         * come from a modulo 5, so only cases 0 to 4 occur.
         */
        private void setupAnimation() {
            switch (index) {
                case 0:
                    startY = 0;
                    // Divides before multiplying, so the remainder of trackWidth / 6 is lost: 700
                    // gives 116 * 5 = 580.
                    midX = trackWidth / 6 * 5;
                    int[] ints1 = computeLinePositions(icon, startY, midX);
                    startX = ints1[0];
                    endX = ints1[1];
                    duration = 1000L;
                    break;
                case 1:
                    midX = trackWidth * 3 / 7;
                    startY = 0;
                    int[] ints2 = computeLinePositions(icon, startY, midX);
                    startX = ints2[0];
                    endX = ints2[1];
                    duration = 1000L;
                    break;
                case 2:
                    midX = trackWidth * 2 / 7;
                    startY = 0;
                    int[] ints3 = computeLinePositions(icon, startY, midX);
                    startX = ints3[0];
                    endX = ints3[1];
                    duration = 900L;
                    break;
                case 3:
                    duration = 1200;
                    midX = trackWidth * 6 / 7;
                    startY = 0;
                    int[] ints4 = computeLinePositions(icon, startY, midX);
                    startX = ints4[0];
                    endX = ints4[1];
                    break;
                case 4:
                    midX = trackWidth * 8 / 7;
                    startY = 0;
                    int[] ints5 = computeLinePositions(icon, startY, midX);
                    startX = ints5[0];
                    endX = ints5[1];
                    duration = 1500L;
                    break;
            }
            // The set's duration applies to both child animations, so each runs for the duration
            // chosen by the case.
            animator = new AnimatorSet();
            animator.setDuration(duration);
            ObjectAnimator animX = ObjectAnimator.ofFloat(icon, StringDecoder.decode(""), midX, startX);
            animator.play(animX).with(ObjectAnimator.ofFloat(icon, StringDecoder.decode(""), startY, endX));
        }
    }

    private RelativeLayout lottieContainer;
    private LottieAnimationView lottieView;
    private RelativeLayout speedLayout;
    private RelativeLayout moreLayout;
    private ImageView autoSpeedIcon;
    private ImageView autoEndSpeedIcon;
    private ImageView line1, line2, line3, line4, line5;
    /**
     * Kept in a field so onDetachedFromWindow can cancel it.
     */
    private CountDownTimer countdownTimer;

    private void startCountdown() {
        // Six seconds in 60 ms steps means roughly 100 onTick calls, so the counter text climbs to
        // about 100 before the result replaces it.
        countdownTimer = new CountDownTimer(6000, 60) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                countText.setText(getResources().getString(R.string.free_memory) + " " + tickCount + StringDecoder.decode(""));
            }

            @SuppressLint({"StringFormatMatches", ""})
            @Override
            public void onFinish() {
                // Resets the counter, writes the random result and starts the icon's exit flight,
                // which is what finally clears running.
                tickCount = 0;
                showBoostResult();
                flyToEnd();
            }
        };
        if (countdownTimer != null) countdownTimer.start();
    }



    /**
     * Chooses the path by state. States 1 and 2 play their own Lottie asset and image folder. Any
     * other value starts the countdown path and returns early.
     */
    private void loadDisplayCount() {
        String lottieFile, imageFolder;
        switch (state) {
            case 1:
                lottieFile = StringDecoder.decode("");
                imageFolder = "";
                break;
            case 2:
                lottieFile = StringDecoder.decode("");
                imageFolder = "";
                break;
            default:
                showBoosting();
                return;
        }
        playLottie(lottieFile, StringDecoder.decode(imageFolder));
    }

    /**
     * Set in startIconMove and 0 until then: the width is the screen width less 32 dp, and the
     * height is a fixed 204 dp.
     */
    private int trackWidth, trackHeight;
    /**
     * Flies the icon into the track over 500 ms, then starts an endless small wobble around the
     * point where it stopped.
     */
    private void startIconMove() {
        autoSpeedIcon.setVisibility(VISIBLE);
        trackWidth = getResources().getDisplayMetrics().widthPixels - DeviceUtils.dp2px(getContext(), 32);
        trackHeight = DeviceUtils.dp2px(getContext(), 204);

        final AnimatorSet iconAnimalSet = new AnimatorSet();
        // The targets are the track centre less 32 dp on each axis, and the start is a further
        // half track height before middleFinalX, paired with the full track height. With width
        // 1000, height 600 and 32 dp = 96 px, this goes from 104 to 404 and from 600 to 204.
        int middleFinalX = trackWidth / 2 - DeviceUtils.dp2px(getContext(), 32);
        int middleFinalY = trackHeight / 2 - DeviceUtils.dp2px(getContext(), 32);
        int middleInitialX = trackWidth / 2 - DeviceUtils.dp2px(getContext(), 32) - trackHeight / 2;
        iconAnimalSet.setDuration(500);
        iconAnimalSet.play(ObjectAnimator.ofFloat(autoSpeedIcon, StringDecoder.decode(""), middleInitialX, middleFinalX))
                .with(ObjectAnimator.ofFloat(autoSpeedIcon, StringDecoder.decode(""), trackHeight, middleFinalY));
        iconAnimalSet.start();
        iconAnimalSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reads the icon position only after the entry flight ends, so the wobble centres
                // on where the icon actually stopped.
                float iconInitialX = autoSpeedIcon.getX();
                float iconInitialY = autoSpeedIcon.getY();
                bobAnimator = new AnimatorSet();
                bobAnimator.setDuration(300);
                // The keyframes swing 10 px each way and end 5 px off. With infinite repeat, both
                // animations loop every 300 ms until bobAnimator is cancelled in flyToEnd or on
                // detach.
                ObjectAnimator scrollX = ObjectAnimator.ofFloat(autoSpeedIcon, StringDecoder.decode(""), iconInitialX, iconInitialX - 10, iconInitialX, iconInitialX + 10, iconInitialX + 5);
                scrollX.setRepeatCount(ObjectAnimator.INFINITE);
                ObjectAnimator scrollY = ObjectAnimator.ofFloat(autoSpeedIcon, StringDecoder.decode(""), iconInitialY, iconInitialY - 10, iconInitialY, iconInitialY + 10, iconInitialY + 5);
                scrollY.setRepeatCount(ObjectAnimator.INFINITE);
                bobAnimator.play(scrollX).with(scrollY);
                bobAnimator.start();
            }
        });
    }

    /**
     * Null until the entry flight ends.
     */
    private AnimatorSet bobAnimator;
    /**
     * Exit sequence after the countdown. A 600 ms shift of 50 px from the current position comes
     * first, then the wobble is cancelled and a 300 ms flight starts. When that flight ends, the
     * icon is swapped for the end icon, which spins one full turn, and the line loop stops.
     */
    private void flyToEnd() {
        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator iconX = ObjectAnimator.ofFloat(autoSpeedIcon, StringDecoder.decode(""), autoSpeedIcon.getX(), autoSpeedIcon.getX() - 50);
        ObjectAnimator iconY = ObjectAnimator.ofFloat(autoSpeedIcon, StringDecoder.decode(""), autoSpeedIcon.getY(), autoSpeedIcon.getY() + 50);
        animatorSet.setDuration(600);
        animatorSet.play(iconX).with(iconY);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (bobAnimator != null) {
                    bobAnimator.cancel();
                }
                autoSpeedIcon.setVisibility(View.VISIBLE);
                autoSpeedIcon.measure(0, 0);
                final AnimatorSet iconAnimalSet = new AnimatorSet();
                // Start values are read after the wobble was cancelled, so the flight begins from
                // wherever the icon now is.
                int currentX = (int) autoSpeedIcon.getX();
                // With width 1000, height 600 and 32 dp = 96 px, the targets are 500 + 300 - 96 =
                // 704 and -96.
                int middleFinalX = trackWidth / 2 + trackHeight / 2 - DeviceUtils.dp2px(getContext(), 32);
                int middleFinalY = 0 - DeviceUtils.dp2px(getContext(), 32);
                iconAnimalSet.setDuration(300);
                iconAnimalSet.play(ObjectAnimator.ofFloat(autoSpeedIcon, StringDecoder.decode(""), currentX, middleFinalX))
                        .with(ObjectAnimator.ofFloat(autoSpeedIcon, StringDecoder.decode(""), autoSpeedIcon.getY(), middleFinalY));
                iconAnimalSet.start();
                iconAnimalSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        autoSpeedIcon.setVisibility(GONE);
                        autoEndSpeedIcon.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(autoEndSpeedIcon, View.ROTATION_Y, 0f, 360f).setDuration(1000).start();
                        // Stops the line loop at its next run; lines already flying finish their
                        // own animations.
                        running.set(false);
                    }
                });
            }
        });
    }

    /**
     * Switches to the Lottie container and plays the asset once, mapping progress to the counter.
     * Below 0.8 the text shows progress times 125, so 0.4 shows 50. From 0.8 on, the result is
     * written once, guarded by finished.
     */
    private void playLottie(String lottieFile, String imageFolder) {
        if (lottieContainer.getVisibility() != VISIBLE) {
            lottieContainer.setVisibility(VISIBLE);
            speedLayout.setVisibility(View.GONE);
        }
        lottieView.setAnimation(lottieFile);
        lottieView.loop(false);
        lottieView.setImageAssetsFolder(imageFolder);
        lottieView.playAnimation();
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value >= 0.8) {
                    if (!finished) {
                        finished = true;
                        showBoostResult();
                    }
                } else {
                    countText.setText(getResources().getString(R.string.free_memory) + " " + (int)(value * 125) + StringDecoder.decode(""));
                }
            }
        });
    }

    // Horizontal range for a line: from just off the left edge to past the given offset.
    private int[] computeLinePositions(View line, int startY, int midX) {
        // A 40 px wide line with midX 300 gives -40 and 340.
        int[] result = new int[2];
        int startX = -line.getMeasuredWidth();
        int endX = midX + startY + line.getMeasuredWidth();
        result[0] = startX;
        result[1] = endX;
        return result;
    }

    @Override
    protected void initViews() {
        super.initViews();
        DebugLog.log(Constants.DEBUG_TAG, StringDecoder.decode("") + state);
        // Inflated without attaching and then added explicitly, so the inflated root becomes a
        // child of this view.
        View v = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
        addView(v);
        // bindViews must run first, because loadDisplayCount uses the bound containers and views.
        bindViews();
        loadDisplayCount();
    }

    /**
     * States 1 and 2 get their own layouts; any other value falls back to the base layout.
     */
    protected int getLayoutId() {
        switch (state) {
            case 1:
                return R.layout.magic_activity_ab1;
            case 2:
                return R.layout.magic_activity_ab2;
            default:
                return R.layout.magic_activity_ab;
        }
    }

    private void bindViews() {
        lottieContainer = findViewById(R.id.rl_lav);
        lottieView = findViewById(R.id.lav);
        speedLayout = (RelativeLayout) findViewById(R.id.rl_speed);
        moreLayout = findViewById(R.id.layout_boost_more);
        autoSpeedIcon = findViewById(R.id.iv_auto_speed);
        autoEndSpeedIcon = findViewById(R.id.iv_auto_end_speed);
        line1 = findViewById(R.id.iv_line1);
        line2 = findViewById(R.id.iv_line2);
        line3 = findViewById(R.id.iv_line3);
        line4 = findViewById(R.id.iv_line4);
        line5 = findViewById(R.id.iv_line5);
        countText = findViewById(R.id.textView2);
        // The more button opens the disable menu. Tapping that menu hides it and reports onClose.
        // Tapping the auto-boost row only hides an open menu, and otherwise reports onSave.
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_menu_boost_disable).setVisibility(VISIBLE);
            }
        });
        findViewById(R.id.layout_menu_boost_disable).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_menu_boost_disable).setVisibility(GONE);
                if (listener != null) listener.onClose();
            }
        });
        findViewById(R.id.ll_auto_boost).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.layout_menu_boost_disable).getVisibility() == VISIBLE) {
                    findViewById(R.id.layout_menu_boost_disable).setVisibility(GONE);
                } else {
                    if (listener != null) listener.onSave();
                }
            }
        });
        closeView = findViewById(R.id.iv_auto_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        // State 0 starts on the speed layout. Other states start on the Lottie container, and
        // showBoosting switches back if it runs.
        if (state == 0) {
            speedLayout.setVisibility(VISIBLE);
            lottieContainer.setVisibility(GONE);
        } else {
            speedLayout.setVisibility(GONE);
            lottieContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown, the line loop and the endless wobble. Each is null-checked because
        // it exists only once its path has started.
        super.onDetachedFromWindow();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (running != null) {
            running.set(false);
        }
        if (bobAnimator != null) {
            bobAnimator.cancel();
        }
    }
}
