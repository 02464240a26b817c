package com.mopub.a;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.core.R;
import com.core.StringDecoder;

public class a extends j {
    protected TextView titleText;
    protected TextView contentText;
    private String cautionText;

    public a(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        int layoutId = R.layout.scene_battery_lose;
        addView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
        k6z_u1 = findViewById(R.id.ad_container);
        titleText = findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.sys_battery_losing_too_fast));
        contentText = findViewById(R.id.tv_content);
        cautionText = getResources().getString(R.string.sys_battery_losing_caution);
        int batteryLevel = com.airbnb.lottie.model.BatterySceneManager.getInstance().getBatteryLevel();
        cautionText = cautionText.replace(StringDecoder.decode("WA=="), String.valueOf(batteryLevel));
        contentText.setText(cautionText);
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
