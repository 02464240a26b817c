package com.mopub.scene;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calleto.android.SpCache;

public class BaseScene extends FrameLayout {

    protected final int stateZero = 0;
    protected final int stateOne = 1;
    protected final int stateTwo = 2;
    public int state = 0;
    private int displayCount = -1;

    protected View closeView; // 关闭
    protected ViewGroup adContainer; // 广告容器
    protected SceneListener listener; // 事件回调
    protected Handler handler;


    public BaseScene(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void loadDisplayCount() {
        displayCount = SpCache.getSystemPrefs(getContext()).getInt(getKey(), 0);
        if (displayCount >= 3) {
            displayCount = 0;
        }
        state = displayCount;
    }

    // 初始化
    protected void initViews() {
        loadDisplayCount();
        handler = new Handler();
    }

    public ViewGroup getAdViewContainer() {
        return adContainer;
    }


    protected String getKey() {
        return getClass().getName();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        displayCount++;
        handler.removeCallbacksAndMessages(null);
        SpCache.getSystemPrefs(getContext()).setInt(getKey(), displayCount);
    }

    public void setCloseViewVisiable(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (closeView != null)
                closeView.setVisibility(View.VISIBLE);
            }
        }, delay);
    }


    public interface SceneListener {

        void onClose();

        void onSave();
    }

    public void setListerner(SceneListener listerner) {
        this.listener = listerner;
    }
}
