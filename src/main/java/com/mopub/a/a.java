package com.mopub.a;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.core.R;
import com.core.StringDecoder;

public class a extends j {
    protected TextView _U7I5K__4;
    protected TextView ZnH6Vi5;
    private String Nc$_GW6;

    public a(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        int layoutId = R.layout.scene_battery_lose;
        addView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
        k6z_u1 = findViewById(R.id.ad_container);
        _U7I5K__4 = findViewById(R.id.tv_title);
        _U7I5K__4.setText(getResources().getString(R.string.sys_battery_losing_too_fast));
        ZnH6Vi5 = findViewById(R.id.tv_content);
        Nc$_GW6 = getResources().getString(R.string.sys_battery_losing_caution);
        int batteryLevel = com.airbnb.lottie.model.BatterySceneManager.getInstance().getBatteryLevel();
        Nc$_GW6 = Nc$_GW6.replace(StringDecoder.decode("WA=="), String.valueOf(batteryLevel));
        ZnH6Vi5.setText(Nc$_GW6);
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
