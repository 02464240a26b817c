/*
 * Shows the home feature entries as a two-column grid of cards and passes a tapped entry to a
 * registered callback. The entries come from the fixed HomeFunctionConfig.homeFunctionBackgrounds
 * array, and the grid is wired up in onFinishInflate, so the inflated children must include the
 * RecyclerView with id main_func_rv. A click goes from the adapter to onItemClick, which looks up
 * the HomeFunction and hands it to MainFuncCallback if one has been set.
 */
package com.almevio.module.main.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.almevio.camera.R;
import com.selnorex.utils.DisplayUtils;

import java.util.Arrays;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.HomeFunctionConfig;
import unnamed.HomeFunctionConfig.HomeFunction;
import unnamed.ViewHolder;

/**
 * Description: 主页功能列表
 */
public class MainFuncLayout extends FrameLayout implements BaseRecyclerAdapter.OnItemClickListener {

  private MainFuncAdapter adapter;
  /**
   * Optional: it stays null until setCallback is called, and clicks made before then are dropped.
   */
  private MainFuncCallback callback;
  private int selectedPosition = -1;

  public interface MainFuncCallback {
    void onFuncClick(@NonNull HomeFunction function);
  }

  public MainFuncLayout(Context context) {
    this(context, null);
  }

  public MainFuncLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MainFuncLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Lets the grid cells draw past their own bounds; the RecyclerView below is unclipped too, and
    // both levels must be unclipped for this to show.
    setClipChildren(false);
    setFocusable(true);
    setFocusableInTouchMode(true);
    // The layout itself takes focus, while the RecyclerView below is kept from taking focus in
    // touch mode.
    requestFocus();

    RecyclerView recyclerView = findViewById(R.id.main_func_rv);
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    // Arrays.asList wraps the config array in a fixed-size list backed by that array, so adapter
    // positions match array indices.
    adapter = new MainFuncAdapter(getContext(), Arrays.asList(HomeFunctionConfig.homeFunctionBackgrounds));
    adapter.setOnItemClickListener(this);
    recyclerView.setClipChildren(false);
    recyclerView.setAdapter(adapter);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setFocusableInTouchMode(false);
    recyclerView.addItemDecoration(new TopSpacingDecoration());
  }

  class TopSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      int itemPosition = parent.getChildAdapterPosition(view);
      // In a two-column grid, positions 0 and 1 form the first row. Only they get a top offset,
      // which is 0 dp here, so that row sits flush with the top.
      if (itemPosition < 2) {
        outRect.top = DisplayUtils.dpToPx(view.getContext(), 0.0F);
      }
    }
  }

  @Override public void onItemClick(View v, int position) {
    // adapter stays null until onFinishInflate has run.
    if (adapter == null) {
      return;
    }
    HomeFunction function = adapter.getItem(position);
    if (function == null) {
      return;
    }
    if (callback != null) {
      callback.onFuncClick(function);
    }
  }

  public void setCallback(MainFuncCallback callback) {
    this.callback = callback;
  }

  public static class MainFuncAdapter extends BaseRecyclerAdapter<HomeFunction> {

    public MainFuncAdapter(Context context, List<HomeFunction> list) {
      super(context, list);
    }

    /**
     * Shows the red dot when the function is enabled. The card background, title and icon come
     * from the function's resource ids, and the ad marker is visible only for type 5 and GONE for
     * every other type.
     */
    @Override public void bindItem(ViewHolder holder, int position, HomeFunction function) {
      ImageView redDotView = holder.getView(R.id.red_dot_view);
      if (function.enabled) {
        redDotView.setVisibility(View.VISIBLE);
      }
      ConstraintLayout llyt = holder.getView(R.id.main_func_llyt);
      llyt.setBackground(context.getResources().getDrawable(function.backgroundRes));
      holder.getTextView(R.id.main_func_txt).setText(function.titleRes);
      holder.getImageView(R.id.main_func_img).setImageResource(function.iconRes);
      holder.getImageView(R.id.main_func_ad).setVisibility(function.type == 5 ? View.VISIBLE : View.GONE);
    }

    @Override public int getLayoutId(int position) {
      return R.layout.item_rv_main_func;
    }
  }
}
