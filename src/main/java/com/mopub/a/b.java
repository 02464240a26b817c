package com.mopub.a;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.R;
import com.core.StringDecoder;

public class b extends j {
    protected TextView _U7I5K__4;
    private TextView ZnH6Vi5;
    private TextView Nc$_GW6;
    private TextView _yRtD$E;
    private TextView Xw4Ho_B;
    private ImageView bt$$OlC;
    private String F$7P1sr;
    private String _J$T6E_;
    private String cV_JJu5;
    private String o_J44PX;
    private String Hccw_5T;
    private String $CiOi1i;
    private int _EZdcTx;
    private int cVc1sA;

    public b(@NonNull Context context) {
        super(context);
    }

    private void Nc$_GW6() {
        int batteryLevel = com.airbnb.lottie.model.BatterySceneManager.getInstance().getBatteryLevel();
        ZnH6Vi5.setText(com.airbnb.lottie.model.BatterySceneManager.formatLevel(batteryLevel));
        cVc1sA = com.airbnb.lottie.model.BatterySceneManager.getLevelBand(batteryLevel);
        _EZdcTx = R.drawable.ico_sys_surplus_20;
        switch (cVc1sA) {
            case 1:
                F$7P1sr = StringDecoder.decode("WQ==");
                _J$T6E_ = StringDecoder.decode("XFA=");
                cV_JJu5 = StringDecoder.decode("WQ==");
                o_J44PX = StringDecoder.decode("W1U=");
                Hccw_5T = StringDecoder.decode("WA==");
                $CiOi1i = StringDecoder.decode("XFU=");
                break;
            case 2:
                F$7P1sr = StringDecoder.decode("WQ==");
                _J$T6E_ = StringDecoder.decode("WVA=");
                cV_JJu5 = StringDecoder.decode("WQ==");
                o_J44PX = StringDecoder.decode("XQ==");
                Hccw_5T = StringDecoder.decode("WA==");
                $CiOi1i = StringDecoder.decode("W1U=");
                break;
            case 3:
                F$7P1sr = StringDecoder.decode("WA==");
                _J$T6E_ = StringDecoder.decode("XF0=");
                cV_JJu5 = StringDecoder.decode("WA==");
                o_J44PX = StringDecoder.decode("XFc=");
                Hccw_5T = StringDecoder.decode("WA==");
                $CiOi1i = StringDecoder.decode("WlU=");
                break;
            case 4:
                F$7P1sr = StringDecoder.decode("WA==");
                _J$T6E_ = StringDecoder.decode("W1U=");
                cV_JJu5 = StringDecoder.decode("WA==");
                o_J44PX = StringDecoder.decode("W1U=");
                Hccw_5T = StringDecoder.decode("WA==");
                $CiOi1i = StringDecoder.decode("WVU=");
                break;
            default:
                F$7P1sr = StringDecoder.decode("WQ==");
                _J$T6E_ = StringDecoder.decode("XVM=");
                cV_JJu5 = StringDecoder.decode("WQ==");
                o_J44PX = StringDecoder.decode("XVM=");
                Hccw_5T = StringDecoder.decode("WQ==");
                $CiOi1i = StringDecoder.decode("W1U=");
        }
    }

    private void ZnH6Vi5() {
        Nc$_GW6.setText(com.airbnb.lottie.model.BatterySceneManager.formatTime(F$7P1sr, _J$T6E_));
        _yRtD$E.setText(com.airbnb.lottie.model.BatterySceneManager.formatTime(cV_JJu5, o_J44PX));
        Xw4Ho_B.setText(com.airbnb.lottie.model.BatterySceneManager.formatTime(Hccw_5T, $CiOi1i));
        bt$$OlC.setImageResource(_EZdcTx);
    }

    @Override
    protected void initViews() {
        super.initViews();
        int layoutId = R.layout.scene_battery_remind;
        addView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
        k6z_u1 = (ViewGroup) findViewById(R.id.ad_container);
        _U7I5K__4 = findViewById(R.id.tv_title);
        _U7I5K__4.setText(getResources().getString(R.string.sys_battery_time_remaining));
        ZnH6Vi5 = findViewById(R.id.tv_battery_remain);
        Nc$_GW6 = findViewById(R.id.tv_remain_time_standby);
        _yRtD$E = findViewById(R.id.tv_remain_time_wifi);
        Xw4Ho_B = findViewById(R.id.tv_remain_time_video);
        bt$$OlC = findViewById(R.id.iv0);
        Nc$_GW6();
        ZnH6Vi5();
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
