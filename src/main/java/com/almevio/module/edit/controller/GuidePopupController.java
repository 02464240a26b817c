/*
 * Shows one-time guide overlays in a full-screen popup, chosen by an integer index from 0 to 6.
 * showGuide checks a per-index SharedPreferences flag through canShow and dismisses any guide with
 * a different index. It then inflates that index's layout and, on success, sets the flag and
 * reports analytics. The popup is built once and reused. The listener's onShown fires once the
 * posted show actually runs, and onResumed fires on every dismissal. Tapping the guide view
 * dismisses it.
 */
package com.almevio.module.edit.controller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.almevio.camera.R;
import com.selnorex.utils.SharedPrefsHelper;

import unnamed.AnalyticsTracker;
import unnamed.Translations;

public class GuidePopupController {
  private Context context;
  private GuideListener listener;
  private PopupWindow popupWindow;

  /**
   * -1 means no guide has been requested yet, so dismiss returns early. Nothing here sets it back
   * to -1.
   */
  private int currentIndex = -1;

  public GuidePopupController(Context context, GuideListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public boolean showGuide(int index, View anchor) {
    if (!canShow(index)) {
      return false;
    }

    // Asking again for the same index skips the dismiss; setContentView in showPopup then swaps
    // the content in place.
    if (index != currentIndex) {
      dismiss(); // dismiss before setting index into current
      currentIndex = index;
    }

    boolean result = inflateGuide(index, anchor);
    if (result) {
      markGuideShown(index);
      reportGuide(index);
    }

    return result;
  }

  public void dismiss() {
    if (currentIndex == -1) {
      return;
    }

    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  private boolean inflateGuide(int index, View anchor) {
    // Indices 4 and 5 keep this default layout and 6 uses the camera filter layout. Any index
    // outside 0..6 returns false, so showGuide neither marks it nor reports it. For example, index
    // 2 reports "waist" and inflates the hip layout.
    int resId = R.layout.view_guide_edit_filter;
    switch (index) {
      case 0:
        Translations.getTranslator("body_guide_s").put("eb_key1", "breast").report();
        resId = R.layout.view_guide_beauty_breasts;
        break;
      case 1:
        Translations.getTranslator("body_guide_s").put("eb_key1", "slim").report();
        resId = R.layout.view_guide_beauty_slim;
        break;
      case 2:
        Translations.getTranslator("body_guide_s").put("eb_key1", "waist").report();
        resId = R.layout.view_guide_beauty_hip;
        break;
      case 3:
        Translations.getTranslator("body_guide_s").put("eb_key1", "taller").report();
        resId = R.layout.view_guide_beauty_taller;
        break;
      case 4:
        Translations.getTranslator("filter_picture_s").report();
        break;
      case 5:
        Translations.getTranslator("adjust_picture_s").report();
        break;
      case 6:
        resId = R.layout.view_guide_camera_filter;
        break;
      default:
        return false;
    }

    // The view is inflated with no parent, so its root layout params are dropped; the popup's
    // MATCH_PARENT size sets its extent instead.
    View guideView = LayoutInflater.from(context).inflate(resId, null);
    // A tap anywhere on the guide closes it, which fires onResumed.
    guideView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    showPopup(anchor, guideView);
    return true;
  }

  private void showPopup(final View anchor, View contentView) {
    // Created lazily on first use. The setup and the dismiss listener below persist for every
    // later guide.
    if (popupWindow == null) {
      popupWindow = new PopupWindow(anchor.getContext());
      // 设置FocusBle
      popupWindow.setFocusable(false);
      // 必须设置此项,才能点击外部区域使popupWindow消失
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
      popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
      popupWindow.setTouchable(true);
      popupWindow.setOutsideTouchable(true);

      popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          if (listener != null) {
            listener.onResumed();
          }
        }
      });
    }

    popupWindow.setContentView(contentView);
    popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
    popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
    // The show is posted to the anchor's queue. If the window token is missing or its binder is
    // dead when it runs, nothing is shown and onShown is not called.
    anchor.post(new Runnable() {
      @Override
      public void run() {
        IBinder iBinder = anchor.getWindowToken();
        if (iBinder == null || !iBinder.isBinderAlive()) return;

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        if (listener != null) {
          listener.onShown();
        }
      }
    });
  }

  /**
   * The flag key is built from the index, e.g. "IS_SHOW_GUIDE3". A stored true blocks any later
   * showing.
   */
  private boolean canShow(int index) {
    if (index == -1) {
      return false;
    }

    String key = "IS_SHOW_GUIDE" + index;
    return !SharedPrefsHelper.getBoolean(context, key);
  }

  private void markGuideShown(int index) {
    String key = "IS_SHOW_GUIDE" + index;
    SharedPrefsHelper.putBoolean(context, key, true);
  }

  /**
   * Only reached after inflateGuide succeeded, so index is always 0..6 here.
   */
  private void reportGuide(int index) {
    switch (index) {
      case 0:
        AnalyticsTracker.reportBeautyGuide("breast");
        break;
      case 1:
        AnalyticsTracker.reportBeautyGuide("slim");
        break;
      case 2:
        AnalyticsTracker.reportBeautyGuide("waist");
        break;
      case 3:
        AnalyticsTracker.reportBeautyGuide("taller");
        break;
      case 4:
        AnalyticsTracker.reportCompareGuide("filter");
        break;
      case 5:
        AnalyticsTracker.reportCompareGuide("adjust");
        break;
      case 6:
        AnalyticsTracker.openFilterGuide();
    }
  }

  /**
   * onShown is called after the popup appears. onResumed is called whenever it is dismissed,
   * whether by a tap, by the outside-touch behaviour or by dismiss().
   */
  public interface GuideListener {
    void onShown();
    void onResumed();
  }
}
