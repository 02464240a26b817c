/*
 * Reads a plugin's metadata out of resources that a subclass supplies. init() first asks for
 * getResources() and then getApplicationInfo(), stopping at the first null. It then fills the
 * package name, label, banner id, minimum version and preview drawable ids from named resources.
 * isValid() reports true only when those fields were filled, so a subclass must call init() before
 * the getters mean anything.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.support.annotation.CallSuper;

import com.almevio.module.edit.utils.PackageResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件信息的抽象。
 * <p>
 * 提供与资源无关的插件抽象。为抽象实现，由子类去提供具体的资源获取方法。
 */
abstract public class AbstractPluginInfo implements PluginInfo {

  private String label;
  private int bannerResId;
  private String packageName;
  private int minSupportVersion;
  private List<Integer> previewResIds;

  private Resources resources;
  private ApplicationInfo appInfo;

  /**
   * {@inheritDoc}
   */
  @Override abstract public Resources getResources();

  /**
   * 获取Apk信息。由子类实现。
   */
  abstract public ApplicationInfo getApplicationInfo();

  /**
   * 初始化信息、资源等。
   */
  @CallSuper protected void init() {
    this.resources = this.getResources();
    // Returning here leaves every field null or zero, so isValid() fails.
    if (this.resources == null) return;
    this.appInfo = this.getApplicationInfo();
    if (this.appInfo == null) return;

    this.packageName = this.appInfo.packageName;
    try {
      this.label = resources.getString(appInfo.labelRes);
      this.bannerResId = PackageResourceUtils.getResourceId(resources, "banner", "drawable", this.packageName);
      this.minSupportVersion = PackageResourceUtils.getIntegerRes(resources, "min_support_version", this.packageName);

      // 预览图。
      String[] previewResNames = PackageResourceUtils.getStringArrayRes(resources, "preview_img",
          this.packageName);
      this.previewResIds = new ArrayList<>();
      for (String resName : previewResNames) {
        int resId = PackageResourceUtils.getResourceId(resources, resName, "drawable", this.packageName);
        // Names that resolve to an id of zero or less are dropped, so the list may be shorter than
        // the name array.
        if (resId > 0) {
          this.previewResIds.add(resId);
        }
      }
    } catch (Exception e) {
      // Fields set before the failure keep their values; if the preview lookup throws,
      // previewResIds stays null and isValid() is false.
      return;
    }
  }

  /**
   * 获取预览图的DrawableRes Id列表。
   */
  public List<Integer> getPreviewResIds() {

    return previewResIds;
  }

  @Override public String getPackageName() {

    return packageName;
  }

  @Override public String getLabel() {

    return label;
  }

  @Override @CallSuper public boolean isValid() {

    // Needs at least one resolved preview and a positive minimum version; bannerResId is not
    // checked.
    return this.resources != null
        && this.appInfo != null
        && this.previewResIds != null
        && this.previewResIds.size() > 0
        && this.packageName != null
        && this.minSupportVersion > 0
        && this.label != null;
  }

  @Override public int getMinSupportVersion() {

    return minSupportVersion;
  }
}
