/*
 * Caches display measurements in static fields. initMetrics fills density, pixel size and system
 * bar heights from the system Resources once. getRealSize asks the Display for its full size
 * through reflection and falls back to those metrics. The inch helpers divide the real pixel size
 * by the physical dpi, and getScreenInches combines them into a diagonal. Any method may be called
 * first, since each triggers the initialization it needs.
 */
package com.calleto.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 屏幕相关信息获取工具
 */
public class ScreenUtils {

    private static float scaledDensity;
    private static int densityDpi;
    private static float density;
    /**
     * -1 marks a value that has not been measured yet.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    private static int statusBarHeight = -1;
    private static int navigationBarHeight = -1;
    private static int fullHeight = -1;
    private static int realWidth = -1;
    private static Point realSize;

    private static boolean initialized;

    private static synchronized void initMetrics() {
        Resources res = Resources.getSystem();
        DisplayMetrics metric = Resources.getSystem().getDisplayMetrics();
        density = metric.density;
        scaledDensity = metric.scaledDensity;
        densityDpi = metric.densityDpi;
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;

        // Bar heights come from framework dimension resources; when a resource is absent the
        // height keeps its earlier value.
        int i = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (i > 0) {
            navigationBarHeight = res.getDimensionPixelSize(i);
        }

        i = res.getIdentifier("status_bar_height", "dimen", "android");
        if (i > 0) {
            statusBarHeight = res.getDimensionPixelSize(i);
        }

        realWidth = screenWidth;
        // screenHeight 不含虚拟按键，需加上导航栏高度
        fullHeight = screenHeight + navigationBarHeight;
        initialized = true;
    }

    public static int dpToPx(float dp) {
        if (!initialized) {
            initMetrics();
        }
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 兼容虚拟键判断屏幕实际的宽高(单位px)
     *
     * @param context Context
     * @return Point
     */
    public static Point getRealSize(Context context) {
        Point screenSize = new Point();

        // Measured only once per process; every call copies the cached point into a new Point, so
        // callers cannot change the cache.
        if (realSize == null) {
            realSize = new Point();
            // 获得包含虚拟键高度的物理高度
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            try {
                Display display = windowManager.getDefaultDisplay();
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();

                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealSize", Point.class);
                // The real size includes system decoration areas such as the navigation bar,
                // unlike getWidth and getHeight.
                method.invoke(display, realSize);

                realWidth = realSize.x;
                fullHeight = realSize.y;
            } catch (Throwable e1) {
                e1.printStackTrace();
                if (!initialized) {
                    initMetrics();
                }
                realSize.x = realWidth;
                realSize.y = fullHeight;
            }
        }
        screenSize.x = realSize.x;
        screenSize.y = realSize.y;

        return screenSize;
    }

    /**
     * 获取当前的屏幕宽度多少个英寸
     *
     * @param context 全局上下文
     * @return float
     */
    public static float getWidthInches(Context context) {
        Point p = getRealSize(context);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Physical width in inches: 1080 px at an xdpi of 400 gives 2.7.
        return (float) p.x / dm.xdpi;
    }

    /**
     * 获取当前的屏幕高度多少个英寸
     *
     * @param context 全局上下文
     * @return float
     */
    public static float getHeightInches(Context context) {
        Point p = getRealSize(context);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (float) p.y / dm.ydpi;
    }

    /**
     * 获取屏幕尺寸
     *
     * @param context 全局上下文
     * @return float
     */
    public static float getScreenInches(Context context) {
        // Takes the diagonal by Pythagoras, then truncates it to one decimal without rounding:
        // 6.27 becomes 62.7, is cast to 62, and gives 6.2.
        double screenInches = Math.sqrt(getWidthInches(context) * getWidthInches(context)
                + getHeightInches(context) * getHeightInches(context));
        // 保留一位小数即可
        screenInches = (int) (screenInches * 10) / 10.0;
        return (float) screenInches;
    }

    public static int getDensityDpi() {
        if (!initialized) {
            initMetrics();
        }

        return densityDpi;
    }
}
