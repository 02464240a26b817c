/*
 * A lazily created singleton PermissionChecker that forwards ad calls to AdFacade by style id.
 * Each forwarding method calls AdManager.checkInitialized before delegating. shouldShowAd instead
 * calls AdSdkInitializer and turns any Throwable into false.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.bitmap_recycle.AdFacade;

import defpackage.AdSdkInitializer;

public class PermissionProxy implements PermissionChecker
{

    /**
     * volatile is required for the double-checked locking below, so that a thread reading a
     * non-null value sees a fully built instance.
     */
    private static volatile PermissionProxy instance;

    private PermissionProxy()
    {
    }

    public static PermissionChecker getInstance()
    {
        // Once the instance is created, this path skips the lock.
        if (instance != null) { return instance; }
        synchronized (PermissionProxy.class)
        {
            // The second check inside the lock stops two threads that both saw null from creating
            // two instances.
            if (instance == null) instance = new PermissionProxy();
            return instance;
        }
    }

    /**
     * The result is whatever AdFacade.load returns for the style.
     */
    @Override public boolean isAdLoaded( int style )
    {
        AdManager.checkInitialized();
        return AdFacade.load( style );
    }

    @Override public boolean showFullScreen( int style, Activity activity )
    {
        AdManager.checkInitialized();
        return AdFacade.showFullscreen( style, activity );
    }

    @Override public boolean showInterstitial( int style, Activity activity )
    {
        AdManager.checkInitialized();
        return AdFacade.showInterstitial( style, activity );
    }

    /**
     * Uses the same AdFacade.showInterstitial call as the Activity variant, because a
     * FragmentActivity is an Activity.
     */
    @Override public boolean showInterstitialFragment( int style, FragmentActivity activity )
    {
        AdManager.checkInitialized();
        return AdFacade.showInterstitial( style, activity );
    }

    @Override public boolean showBanner( int style, ViewGroup container, int first )
    {
        AdManager.checkInitialized();
        // The banner path depends on whether the container's context is itself an Activity; any
        // other context goes to the wrapped-context variant.
        if ( container.getContext() instanceof Activity ) return AdFacade.showBanner( style, container, first );
        else return AdFacade.showBannerInWrappedContext( style, container, first );
    }

    /**
     * Delegates with isReload set to false.
     */
    @Override public boolean loadAd( int style, Activity activity, VisibilityListener listener )
    {
        return loadAdWithListener( style, activity, false, listener );
    }

    public boolean loadAdWithListener( int style, Activity activity, boolean isReload, VisibilityListener listener )
    {
        AdManager.checkInitialized();
        return AdFacade.showFullscreen( style, activity, isReload, listener );
    }

    @Override public void setAdListener( int style, @NonNull AdEventListener listener )
    {
        AdManager.checkInitialized();
        AdFacade.addListener( style, listener );
    }

    @Override public void removeAdListener( int style, @NonNull AdEventListener listener )
    {
        AdManager.checkInitialized();
        AdFacade.removeListener( style, listener );
    }

    @Override public void destroyAllAds()
    {
        AdManager.checkInitialized();
        AdFacade.destroyAll();
    }

    @Override public boolean shouldShowAd( FragmentActivity activity, boolean useCoin )
    {
        // Catching Throwable also covers Errors such as NoClassDefFoundError, so any failure reads
        // as "do not show".
        try { return AdSdkInitializer.shouldShowAd( activity, useCoin ); }
        catch ( Throwable e ) { return false; }
    }
}
