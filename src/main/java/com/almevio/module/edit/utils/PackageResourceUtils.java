/*
 * Reads an APK file by reflecting into framework classes. parseApplicationInfo runs PackageParser
 * on the file and takes its ApplicationInfo. loadResourcesFromApk builds a Resources over an
 * AssetManager pointed at the file, using the context's display metrics and configuration. The
 * getters then look up resources by name, type and package in such a Resources object, returning 0
 * or null instead of throwing when it is null or the lookup fails.
 */
package com.almevio.module.edit.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PackageResourceUtils {
	/**
	 * 反射PackageParser获取ApplicationInfo
	 * 
	 * @return ApplicationInfo
	 */
	@SuppressWarnings("rawtypes")
	public static ApplicationInfo parseApplicationInfo(String publicSourceDir) {
		// A null or empty path returns null at once.
		if (TextUtils.isEmpty(publicSourceDir)) {
			return null;
		}
		try {
			Class parserClass = Class.forName("android.content.pm.PackageParser");
			// Below API 21 the parser takes the path in its constructor, and parsePackage takes
			// file, path, metrics and flags. From API 21 it has a no-argument constructor and
			// parsePackage(File, int). Both paths pass flags 0.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				Object packageParser = parserClass.getConstructor(String.class).newInstance(publicSourceDir);
				Method parsePackageMethod = parserClass.getDeclaredMethod("parsePackage", File.class, String.class,
						DisplayMetrics.class, int.class);
				DisplayMetrics metrics = new DisplayMetrics();
				metrics.setToDefaults();
				Object pkg = parsePackageMethod.invoke(packageParser, new File(publicSourceDir), publicSourceDir, metrics, 0);
				// Get the Application Model
				return (ApplicationInfo) pkg.getClass().getDeclaredField("applicationInfo").get(pkg);
			} else {
				Object packageParser = parserClass.getConstructor().newInstance();
				Method parsePackageMethod = parserClass.getDeclaredMethod("parsePackage", File.class, int.class);
				Object pkg = parsePackageMethod.invoke(packageParser, new File(publicSourceDir), 0);
				// Get the Application Model
				return (ApplicationInfo) pkg.getClass().getDeclaredField("applicationInfo").get(pkg);
			}
		} catch (Exception e) {
			// Any reflection or parse failure is printed and falls through to return null.
			e.printStackTrace();
		}
		return null;
	}
	
	public static Resources loadResourcesFromApk(Context context, String packagePath) throws Exception {
		if (TextUtils.isEmpty(packagePath)) {
			throw new Exception("package path is empty");
		}
		try {
			Class<?> assetManagerClazz = Class.forName("android.content.res.AssetManager");
			Object assetMng = assetManagerClazz.getConstructor().newInstance();
			// addAssetPath is looked up on AssetManager's declared methods and adds the APK's path
			// to the new AssetManager.
			Method addMethod = assetManagerClazz.getDeclaredMethod("addAssetPath", String.class);
			addMethod.invoke(assetMng, packagePath);
			Resources res = context.getResources();
			// The Resources constructor is matched on the runtime classes of the AssetManager,
			// metrics and configuration objects.
			Constructor<Resources> ctor = Resources.class.getConstructor(assetMng.getClass(),
					res.getDisplayMetrics().getClass(), res.getConfiguration().getClass());
			return ctor.newInstance(assetMng, res.getDisplayMetrics(), res.getConfiguration());
		} catch (Exception e) {
			// Only the message is carried over; the original exception's type and stack trace are
			// not kept.
			throw new Exception(e.getMessage());
		}
	}
	
	public static int getIntegerRes(Resources pluginRes, String resNameString, String packageName) {
		if (pluginRes != null) {
			try {
				// getIdentifier yields 0 for an unknown name. The following get then throws, and
				// the catch returns 0, so 0 can mean missing or a real value.
				int resId = pluginRes.getIdentifier(resNameString, "integer", packageName);
				return pluginRes.getInteger(resId);
			} catch (Throwable ignore) {
			}
		}
		return 0;
	}

	/**
	 * 根据资源名获取字符串
	 */
	public static String getStringRes(Resources pluginRes, String resNameString, String packageName) {
		if (pluginRes != null) {
			try {
				int resId = pluginRes.getIdentifier(resNameString, "string", packageName);
				// A missing name or a null Resources gives null.
				return pluginRes.getString(resId);
			} catch (Throwable ignore) {
			}
		}
		return null;
	}

	
	public static String[] getStringArrayRes(Resources pluginRes, String resNameString, String packageName) {
		if (pluginRes != null) {
			try {
				int resId = pluginRes.getIdentifier(resNameString, "array", packageName);
				return pluginRes.getStringArray(resId);
			} catch (Throwable ignore) {
			}
		}
		return null;
	}
	
	public static float getDimenRes(Resources pluginRes, String resDimenString, String packageName) {
		if (pluginRes != null) {
			try {
				int resId = pluginRes.getIdentifier(resDimenString, "dimen", packageName);
				// getDimension returns the value converted to pixels using this Resources' display
				// metrics.
				return pluginRes.getDimension(resId);
			} catch (Throwable ignore) {
			}
		}
		return 0;
	}
	
	public static int getResourceId(Resources pluginRes, String resNameString, String typeString, String packageName) {
		if (pluginRes != null) {
			try {
				// 0 means not found, or that pluginRes was null.
				return pluginRes.getIdentifier(resNameString, typeString, packageName);
			} catch (Throwable ignore) {
			}
		}
		return 0;
	}

	
}
