/*
 * Empty-state panel for a store catalogue page, built by inflating the store loading layout into
 * itself once it has been inflated from XML. It switches between a loading indicator and an error
 * panel, and shows the no-network hint only when the network is down. Taps on the try-again view
 * are passed to a listener set by the host.
 */
package com.almevio.module.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.camera.view.LongTimeLoadingView;
import com.calleto.android.NetworkUtils;

import unnamed.FontHelper;

/**
 * 商店目录空界面
 *
 */

public class StoreEmptyContentView extends RelativeLayout {

    /**
     * Its single method is called when the try-again view is tapped.
     */
    public interface TryAgainListener {
        void shouldIntercept();
    }

    private LongTimeLoadingView loadingView;

    private View tryAgainView;
    private View emptyTipsView;
    private View noNetworkView;

    private TextView tryAgainText;

    private TryAgainListener tryAgainListener;

    public StoreEmptyContentView(Context context) {
        super(context);
    }

    public StoreEmptyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreEmptyContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child views exist only after this inflation, so the show methods must not be called
        // on an instance that was never inflated from XML.
        LayoutInflater.from(getContext()).inflate(R.layout.view_store_loading, this, true);

        emptyTipsView = findViewById(R.id.empty_tips_view);
        noNetworkView = findViewById(R.id.no_network_tips_content);
        tryAgainView = findViewById(R.id.try_again_view);
        loadingView = (LongTimeLoadingView) findViewById(R.id.loading_view);
        tryAgainText = (TextView) findViewById(R.id.try_again_text);

        FontHelper.applyFont(tryAgainText);

        tryAgainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap is ignored.
                if (tryAgainListener != null) {
                    tryAgainListener.shouldIntercept();
                }
            }
        });
    }

    public void hideView() {
        setVisibility(View.GONE);
    }

    /**
     * Leaves the no-network hint as it was, which is fine because its parent tips view is hidden.
     */
    public void showLoading() {
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        emptyTipsView.setVisibility(View.INVISIBLE);
    }

    public void showErrorTips() {
        setVisibility(View.VISIBLE);
        // Network availability is checked at the moment the error is shown, not tracked
        // afterwards.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            noNetworkView.setVisibility(INVISIBLE);
        } else {
            noNetworkView.setVisibility(VISIBLE);
        }
        loadingView.setVisibility(View.INVISIBLE);
        emptyTipsView.setVisibility(View.VISIBLE);
    }

    public void setOnTryAgainClickListener(TryAgainListener listener) {
        this.tryAgainListener = listener;
    }

}
