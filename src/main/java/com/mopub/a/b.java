package com.mopub.a;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.R;
import com.core.StringDecoder;

public class b extends j {
    protected TextView titleText;
    private TextView levelText;
    private TextView standbyTimeText;
    private TextView wifiTimeText;
    private TextView videoTimeText;
    private ImageView batteryIcon;
    private String standbyHours;
    private String standbyMinutes;
    private String wifiHours;
    private String wifiMinutes;
    private String videoHours;
    private String videoMinutes;
    private int batteryIconRes;
    private int levelBand;

    public b(@NonNull Context context) {
        super(context);
    }

    private void loadRemainingTimes() {
        int batteryLevel = com.airbnb.lottie.model.BatterySceneManager.getInstance().getBatteryLevel();
        levelText.setText(com.airbnb.lottie.model.BatterySceneManager.formatLevel(batteryLevel));
        levelBand = com.airbnb.lottie.model.BatterySceneManager.getLevelBand(batteryLevel);
        batteryIconRes = R.drawable.ico_sys_surplus_20;
        switch (levelBand) {
            case 1:
                standbyHours = StringDecoder.decode("WQ==");
                standbyMinutes = StringDecoder.decode("XFA=");
                wifiHours = StringDecoder.decode("WQ==");
                wifiMinutes = StringDecoder.decode("W1U=");
                videoHours = StringDecoder.decode("WA==");
                videoMinutes = StringDecoder.decode("XFU=");
                break;
            case 2:
                standbyHours = StringDecoder.decode("WQ==");
                standbyMinutes = StringDecoder.decode("WVA=");
                wifiHours = StringDecoder.decode("WQ==");
                wifiMinutes = StringDecoder.decode("XQ==");
                videoHours = StringDecoder.decode("WA==");
                videoMinutes = StringDecoder.decode("W1U=");
                break;
            case 3:
                standbyHours = StringDecoder.decode("WA==");
                standbyMinutes = StringDecoder.decode("XF0=");
                wifiHours = StringDecoder.decode("WA==");
                wifiMinutes = StringDecoder.decode("XFc=");
                videoHours = StringDecoder.decode("WA==");
                videoMinutes = StringDecoder.decode("WlU=");
                break;
            case 4:
                standbyHours = StringDecoder.decode("WA==");
                standbyMinutes = StringDecoder.decode("W1U=");
                wifiHours = StringDecoder.decode("WA==");
                wifiMinutes = StringDecoder.decode("W1U=");
                videoHours = StringDecoder.decode("WA==");
                videoMinutes = StringDecoder.decode("WVU=");
                break;
            default:
                standbyHours = StringDecoder.decode("WQ==");
                standbyMinutes = StringDecoder.decode("XVM=");
                wifiHours = StringDecoder.decode("WQ==");
                wifiMinutes = StringDecoder.decode("XVM=");
                videoHours = StringDecoder.decode("WQ==");
                videoMinutes = StringDecoder.decode("W1U=");
        }
    }

    private void showRemainingTimes() {
        standbyTimeText.setText(com.airbnb.lottie.model.BatterySceneManager.formatTime(standbyHours, standbyMinutes));
        wifiTimeText.setText(com.airbnb.lottie.model.BatterySceneManager.formatTime(wifiHours, wifiMinutes));
        videoTimeText.setText(com.airbnb.lottie.model.BatterySceneManager.formatTime(videoHours, videoMinutes));
        batteryIcon.setImageResource(batteryIconRes);
    }

    @Override
    protected void initViews() {
        super.initViews();
        int layoutId = R.layout.scene_battery_remind;
        addView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
        k6z_u1 = findViewById(R.id.ad_container);
        titleText = findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.sys_battery_time_remaining));
        levelText = findViewById(R.id.tv_battery_remain);
        standbyTimeText = findViewById(R.id.tv_remain_time_standby);
        wifiTimeText = findViewById(R.id.tv_remain_time_wifi);
        videoTimeText = findViewById(R.id.tv_remain_time_video);
        batteryIcon = findViewById(R.id.iv0);
        loadRemainingTimes();
        showRemainingTimes();
        XHERT7$ = findViewById(R.id.iv_close);

        XHERT7$.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VKSauyA != null) {
                    VKSauyA.a();
                }
            }
        });
    }
}
