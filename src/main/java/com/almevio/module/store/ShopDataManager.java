/*
 * Keeps one shared request for shop ad data, caches the latest shop-type result and passes every
 * result to registered listeners. getInstance creates the manager lazily, and the constructor
 * builds the request with the manager as its listener. refresh copies the ad config's host and
 * params onto the builder on a background thread, then submits the request. The request's
 * callbacks post to the main thread, where shopData is updated, analytics are sent and each
 * listener is called in turn. The listener list is copy-on-write, so add and remove calls can run
 * while a callback loop is iterating.
 */
package com.almevio.module.store;

import android.annotation.SuppressLint;
import android.content.Context;

import com.app.OneApplication;
import com.selnorex.utils.ThreadHelper;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AdManager;
import unnamed.AdData;
import unnamed.RequestHandle;
import unnamed.RemoteRequestTask;
import unnamed.AnalyticsTracker;
import unnamed.AppHolder;

/**
 * 商店数据获取管理类
 */
public class ShopDataManager implements RemoteRequestTask.ResultListener<AdData> {

  /**
   * The singleton stores a Context in an instance field, which lint flags through the static
   * field; the stored one comes from OneApplication.getAppContext().
   */
  @SuppressLint("StaticFieldLeak")
  private static ShopDataManager instance;

  /**
   * Copy-on-write lets the main-thread loops in notifySuccess and notifyError iterate a snapshot
   * while listeners are added or removed elsewhere.
   */
  private CopyOnWriteArrayList<RemoteRequestTask.ResultListener<AdData>> listeners = new CopyOnWriteArrayList<>();

  private Context context;

  private AppHolder requestBuilder;

  private RequestHandle request;

  /**
   * Null until the first result of ad type 749 arrives, and written only inside the main-thread
   * runnable of notifySuccess.
   */
  private AdData shopData;

  /**
   * Host and params are copied from the ad config here and again by refresh(). The request is
   * built with this as its listener, so its results arrive in notifySuccess and notifyError.
   */
  private ShopDataManager() {
    context = OneApplication.getAppContext();
    requestBuilder = AppHolder.getInstance(context);
    requestBuilder.setHost(AdManager.getConfig().getHost());
    requestBuilder.setParams(AdManager.getConfig().getParams());
    // 749: shop ad type
    request = requestBuilder.newRequest().setConnectTimeout(60000L).setReadTimeout(60000L).setWriteTimeout(60000L).setAdType(749).build(this);
  }

  /**
   * Synchronized so that two threads making the first call at once cannot create two managers and
   * two requests.
   */
  public synchronized static ShopDataManager getInstance() {
    if (instance == null) {
      instance = new ShopDataManager();
    }
    return instance;
  }

  /**
   * Reapplies host and params in the background, then sends the request.
   */
  public void refresh() {
    // The callbacks may come back on any thread; notifySuccess and notifyError repost to the main
    // thread themselves.
    ThreadHelper.executeConcurrent(new Runnable() {
      @Override
      public void run() {
        applyConfig();
        request.submit();
      }
    });
  }

  private void applyConfig() {
    requestBuilder.setHost(AdManager.getConfig().getHost());
    requestBuilder.setParams(AdManager.getConfig().getParams());
  }

  public AdData getShopData() {
    return shopData;
  }

  /**
   * Null is ignored and an equal listener is not added twice, so each listener is called once per
   * result.
   */
  public synchronized void addListener(RemoteRequestTask.ResultListener<AdData> listener) {
    if (listener == null) {
      return;
    }
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public synchronized void removeListener(RemoteRequestTask.ResultListener<AdData> listener) {
    listeners.remove(listener);
  }

  @Override
  public void notifySuccess(final AdData data, final boolean fromCache) {
    ThreadHelper.runOnMain(new Runnable() {
      @Override
      public void run() {
        // Only results of ad type 749 replace the cached data; results of other types still reach
        // every listener.
        if (data.getAdType() == 749) {
          shopData = data;
        }
        // The success event is sent only for network results, not for results served from cache.
        if (!fromCache) {
          AnalyticsTracker.getTranslator("shop_data_success").send();
        }
        for (RemoteRequestTask.ResultListener<AdData> listener : listeners) {
          listener.notifySuccess(data, fromCache);
        }
      }
    });

  }

  @Override
  public void notifyError(final int code, final String message) {
    ThreadHelper.runOnMain(new Runnable() {
      @Override
      public void run() {
        // A null message is reported as "unknown", and the error code goes under the second key.
        AnalyticsTracker.getTranslator("shop_data_fail").put("eb_key1",
            message == null ? "unknown" : message).put("eb_key2", code).send();
        for (RemoteRequestTask.ResultListener<AdData> listener : listeners) {
          listener.notifyError(code, message);
        }
      }
    });
  }
}
