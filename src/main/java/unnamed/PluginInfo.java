/*
 * Contract for plugin metadata: resources, package name, label, minimum supported version and a
 * validity check.
 */
package unnamed;

import android.content.res.Resources;

/**
 * 插件信息抽象。
 * <p>
 * 提供与资源无关的插件抽象。包含插件名信息、以及对应资源信息。
 */
public interface PluginInfo {

  Resources getResources();

  String getPackageName();

  String getLabel();

  boolean isValid();

  int getMinSupportVersion();
}
