/*
 * Lists store categories vertically and refreshes their ad items whenever an "event_main_ad" event
 * is posted on LiveEventBus. onFinishInflate sets up the RecyclerView and the event observer.
 * setStoreData must come after it, because it installs a new StoreCategoryAdapter in edit mode on
 * that RecyclerView. The observer reads the adapter field when the event arrives, so it reaches
 * whichever adapter was set last.
 */
package com.almevio.module.main.view;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.almevio.camera.R;
import com.almevio.module.store.bean.StorePageBean;
import com.jeremyliao.liveeventbus.LiveEventBus;

import unnamed.StoreCategoryAdapter;

public class MainStoreLayout extends FrameLayout {
  private RecyclerView recyclerView;
  private StoreCategoryAdapter adapter;
  private StorePageBean storeData;

  public MainStoreLayout(Context context) {
    this(context, null);
  }

  public MainStoreLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MainStoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setStoreData(StorePageBean storeData) {
    this.storeData = storeData;
    if (this.storeData != null) {
      // Each call builds a fresh adapter from the categories and title instead of updating the old
      // one.
      adapter = new StoreCategoryAdapter(getContext(), this.storeData.categories, this.storeData.title);
      adapter.enableEditMode();
      recyclerView.setAdapter(adapter);
    }
    adapter.refreshAdItems();
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    setClipChildren(false);
    recyclerView = findViewById(R.id.main_store_list_rv);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      recyclerView.setTransitionGroup(true);
    }
    LinearLayoutManager manager = new LinearLayoutManager(recyclerView.getContext());
    recyclerView.setLayoutManager(manager);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setFocusableInTouchMode(false);
    recyclerView.setHasFixedSize(true);
    recyclerView.setFocusable(false);
    recyclerView.setClipChildren(false);
    // adapter is still null at this point, so the list stays empty until setStoreData supplies
    // one.
    recyclerView.setAdapter(adapter);

    // The context must be a LifecycleOwner, such as the hosting activity, or this cast throws. The
    // observer is bound to that owner's lifecycle.
    LifecycleOwner owner = (LifecycleOwner) getContext();
    if (owner != null) {
      LiveEventBus.get().with("event_main_ad").observe(owner, new Observer<Object>() {
        @Override public void onChanged(@Nullable Object o) {
          adapter.refreshAdItems();
        }
      });
    }
  }
}
