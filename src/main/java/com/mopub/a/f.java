package com.mopub.a;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.core.R;
import com.core.StringDecoder;

import java.text.DecimalFormat;

public class f extends j {
    private DecimalFormat timeFormat = new DecimalFormat(StringDecoder.decode(""));
    private TextView chargeTimeText;
    private TextView levelText;
    private TextView temperatureText;

    public f(@NonNull Context context) {
        super(context);
    }

    private void bindViews() {
        findViewById(R.id.layout_charging_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_menu_charging_disable).setVisibility(VISIBLE);
            }
        });
        findViewById(R.id.layout_menu_charging_disable).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_menu_charging_disable).setVisibility(GONE);
                if (VKSauyA != null) {
                    VKSauyA.a();
                }
            }
        });
        findViewById(R.id.ll_charging_switch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(findViewById(R.id.layout_menu_charging_disable).getVisibility()==VISIBLE){
                    findViewById(R.id.layout_menu_charging_disable).setVisibility(GONE);
                }else{
                    if (VKSauyA != null) {
                        VKSauyA.b();
                    }
                }
            }
        });
        XHERT7$ = findViewById(R.id.layout_close);

        XHERT7$.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VKSauyA != null) {
                    VKSauyA.a();
                }
            }
        });

        k6z_u1 = findViewById(R.id.ad_container);
        chargeTimeText = findViewById(R.id.tv_charg_time);
        levelText = findViewById(R.id.tv_charging);
        temperatureText = findViewById(R.id.tv_charging_temperature);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long time = com.airbnb.lottie.BatteryMonitor.getChargingDuration();

                chargeTimeText.setText(
                        timeFormat.format((int) (time / (1000 * 60 * 60))) + StringDecoder.decode("") +
                                timeFormat.format((int) ((time % (1000 * 60 * 60)) / (1000 * 60))) + StringDecoder.decode("") +
                                timeFormat.format((int) ((time % (1000 * 60)) / (1000)))
                );

                getLevelText(f.this).setText(String.valueOf(com.airbnb.lottie.BatteryMonitor.getBatteryLevel()) + StringDecoder.decode(""));

                DecimalFormat format = new DecimalFormat(StringDecoder.decode(""));


                if (com.airbnb.lottie.BatteryMonitor.getTemperature() != 0) {
                    temperatureText.setText(format.format(com.airbnb.lottie.BatteryMonitor.getTemperature() * 1.8 + 32) + StringDecoder.decode(""));
                } else {
                    temperatureText.setText(String.valueOf((com.airbnb.lottie.BatteryMonitor.getTemperature() * 1.8 + 32)) + StringDecoder.decode(""));
                }
            }
        }, 100);
    }

    static TextView getLevelText(f chargingScene) {
        return chargingScene.levelText;
    }

    private int getLayoutId() {
        int layoutId = R.layout.magic_activity_cs1;
        switch (styleIndex) {
            case 1:
                layoutId = R.layout.magic_activity_cs2;
                break;
            case 2:
                layoutId = R.layout.magic_activity_cs;
                break;
            default:
                break;
        }
        return layoutId;
    }

    @Override
    protected void initViews() {
        super.initViews();
        addView(LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false));
        bindViews();
    }
}
