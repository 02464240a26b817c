/*
 * Static accessors that return singletons of other components, plus registration of two config
 * entries and a main-thread guard.
 */
package unnamed;

import android.os.Looper;

import com.orange.integral.StringDecryptor;

public class AppComponents {

  public static PermissionChecker getSettings() {
    return PermissionProxy.getInstance();
  }

  public static AppInfo getReporter() {
    return InfoProvider.getInstance();
  }

  public static AdLifecycle getRequestQueue() {
    return AppLifecycleHelper.getInstance();
  }

  public static ResultCallback getImageLoader() {
    return ResultCallbackProvider.getInstance();
  }

  /**
   * 注册框架各组件使用的配置。
   */
  protected static void registerComponents() {
    ConfigManager.getInstance().put(ConfigKeys.secondaryKey, ContextFactory.create());
    ConfigManager.getInstance().put(ConfigKeys.primaryKey, DeferredInitTask.create());
  }

  public static void checkMainThread() {
    // A thread without a Looper gets null here, which also differs from the main looper and
    // throws.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalArgumentException(StringDecryptor.decrypt(""));
    }
  }
}
