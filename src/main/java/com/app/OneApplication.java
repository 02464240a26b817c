/*
 * Sets up app-wide state when the application starts. It stores a static context, installs
 * LeakCanary and stops early in LeakCanary's analyzer process, then chooses a log level. Only in
 * the main process does it start the sticker, filter, ad, database, download, image-cache,
 * activity-tracking and store components. Ad errors are either silenced or sent to AppsFlyer with
 * the exception class, message and up to ten stack frames. A shared-preference flag limits the
 * template store check to launches before one where the package lookup succeeds.
 */
package com.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.almevio.db.DbHelper;
import com.almevio.module.store.ShopDataManager;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selnorex.utils.LogUtils;
import com.selnorex.utils.SharedPrefsHelper;
import com.elrerel.dlmodule.DLDownLoadManager;
import com.squareup.leakcanary.LeakCanary;
import com.calleto.android.DebugLog;
import com.calleto.android.ProcessUtils;

import defpackage.AdSdkInitializer;

import java.util.HashMap;
import java.util.Map;

import unnamed.FilterManager;
import unnamed.AdManager;
import unnamed.StickerManager;
import unnamed.ActivityStack;
import unnamed.ErrorHandler;
import unnamed.StoreManager;
import unnamed.AppHolder;
import unnamed.ActivityMonitor;
import unnamed.CollageData;
import unnamed.ActivityTracker;

public class OneApplication extends Application {
    /**
     * Set in onCreate, so getAppContext returns null to any caller that runs earlier, including
     * code reached from attachBaseContext.
     */
    private static Context appContext;

    /**
     * Keys of the AppsFlyer error event: name holds the exception class, message its message,
     * stack the joined frames, and error is the event name.
     */
    private static String nameKey = "name";
    static String getNameKey() {
        return nameKey;
    }
    private static String errorKey = "error";
    static String getErrorKey() {
        return errorKey;
    }
    private static String messageKey = "message";
    private static String stackKey = "stack";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed first so classes in secondary dex files can load; AdManager then
        // gets the raw base context because onCreate has not run yet.
        MultiDex.install(this);
        AdManager.init(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(this);

        if(isDebuggable()){
            LogUtils.setLogLevel(Log.WARN);
        }else{
            LogUtils.setLogLevel(0);
        }

        // Secondary processes of the app skip everything below.
        if(ProcessUtils.isMainProcess(this)){
            StickerManager.startSync();
            FilterManager.reloadFilters();
            AdManager.init(this,getAppContext());
            AdSdkInitializer.initialize(getAppContext(), this);
            AdManager.getInstance().setErrorHandler(new ErrorHandler() {
                @Override
                public boolean handleError(Throwable throwable) {
                    try{
                        // SecurityException and messages containing "Results have already been
                        // set" return true without a report; any other non-null throwable is
                        // reported and false is returned.
                        if(throwable != null && throwable instanceof SecurityException){
                            return true;
                        }
                        if(throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("Results have already been set")){
                            return true;
                        }
                    }catch (Throwable t){}
                    try{
                        if(throwable != null){
                            Map<String,Object> map = new HashMap<String, Object>();
                            map.put(getNameKey(),throwable.getClass());
                            map.put(messageKey,throwable.getMessage());
                            StackTraceElement[] elements = throwable.getStackTrace();
                            if(elements != null){
                                StringBuilder builder = new StringBuilder();
                                // Keeps at most ten frames, each followed by '*'; a three-frame
                                // trace gives "f0*f1*f2*".
                                int min = Math.min(10, elements.length);
                                for(int i=0;i<min;i++){
                                    builder.append(elements[i]).append("*");
                                }
                                String stack = builder.toString();
                                map.put(stackKey,stack);
                            }
                            AppsFlyerLib.getInstance().trackEvent(getAppContext(),getErrorKey(),map);
                        }
                    }catch (Throwable e){}
                    return false;
                }
            });
            DbHelper.init();
            DLDownLoadManager.init(isDebuggable());
            DLDownLoadManager.getInstance().init(this);
            RequestManager glide = Glide.with(this);
            glide.setDefaultOptions(new RequestManager.DefaultOptions() {
                @Override
                public <T> void apply(GenericRequestBuilder<T, ?, ?, ?> builder) {
                    // Every request from this RequestManager defaults to caching both the source
                    // and the transformed result on disk.
                    builder.diskCacheStrategy(DiskCacheStrategy.ALL);
                }
            });
            ActivityTracker.getInstance().register(this);
            ActivityTracker.getInstance().addListener(new ActivityMonitor());
            ActivityTracker.getInstance().addListener(new ActivityStack());
            checkTemplateStoreUpdate();
            StoreManager.getInstance().refresh();
            ShopDataManager.getInstance().refresh();
            CollageData.loadCollageData();
        }

    }


    private void checkTemplateStoreUpdate() {
        if(SharedPrefsHelper.getBoolean(getAppContext(), "TEMPLATE_STORE_DATA_UPDATE_FLAG")){
            return;
        }
        PackageManager packageManager = getAppContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getAppContext().getPackageName(),0);
            // An update needs the app to have been updated since install and a versionCode of at
            // least 20: an upgrade to 25 calls update(), an upgrade to 18 does not, and both cases
            // still set the flag.
            if(packageInfo.firstInstallTime != packageInfo.lastUpdateTime && packageInfo.versionCode >= 20){
                AppHolder.getInstance(this).update();
            }
            SharedPrefsHelper.putBoolean(getAppContext(),"TEMPLATE_STORE_DATA_UPDATE_FLAG",true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getAppContext(){
        return appContext;
    }


    public boolean isDebuggable() {
        try{
            // True for a manifest-debuggable build or when DebugLog.isDebug() is true; an
            // exception during the check gives false.
            if ( 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) ||DebugLog.isDebug() ){
                return true;
            }
        }catch (Exception e){}
        return false;
    }
}
