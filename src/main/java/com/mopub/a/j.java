package com.mopub.a;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calleto.android.SpCache;
import com.mopub.scene.BaseScene;

/**
 * Base view of the lock-screen scenes that com.mopub.a.ScenePicker picks: the subclass builds its
 * views in initViews() (run from the constructor), sets XHERT7$ (close view) and k6z_u1 (ad
 * container) and reports clicks to VKSauyA. styleIndex (0, 1, 2) says which of the three looks to
 * show, in turn by how often this scene was shown. Nothing here sets VKSauyA or reads k6z_u1: the
 * scene host, which is not in these sources, does.
 */
public class j extends FrameLayout {

    protected View XHERT7$;
    protected ViewGroup k6z_u1;
    protected Listener VKSauyA;
    protected Handler handler;
    protected int styleIndex;
    private int displayCount;

    public interface Listener {
        // close
        void a();

        // the scene's main button (switch / save)
        void b();
    }

    public j(@NonNull Context context) {
        super(context);
        initViews();
    }

    protected void initViews() {
        displayCount = SpCache.getSystemPrefs(getContext()).getInt(getClass().getName(), 0);
        if (displayCount >= 3) {
            displayCount = 0;
        }
        styleIndex = displayCount;
        handler = new Handler();
    }

    // Shows one of the com.mopub.scene views as this scene: its ad container and clicks become ours.
    protected void showScene(BaseScene scene) {
        addView(scene);
        k6z_u1 = scene.getAdViewContainer();
        scene.setListerner(new BaseScene.SceneListener() {
            @Override
            public void onClose() {
                if (VKSauyA != null) {
                    VKSauyA.a();
                }
            }

            @Override
            public void onSave() {
                if (VKSauyA != null) {
                    VKSauyA.b();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        displayCount++;
        handler.removeCallbacksAndMessages(null);
        SpCache.getSystemPrefs(getContext()).setInt(getClass().getName(), displayCount);
    }
}
