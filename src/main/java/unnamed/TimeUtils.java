/*
 * Measures elapsed milliseconds. now() reads nanosecond elapsed realtime on API 17 and up, and
 * wall-clock milliseconds below that. nanoScale converts a difference on that clock to
 * milliseconds, so start must come from now().
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;

/**
 * 高精度的时间工具类，主要用于统计某代码段执行时间，如果仅需要用作统计时间戳，请使用JDK的时间类
 */
public final class TimeUtils {
    private static final double nanoScale;
    static {
        final int version = Build.VERSION.SDK_INT;
        nanoScale = 17 <= version ? 1.0 / Math.pow(10, 6) : 1.0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static long now() {
        final int version = Build.VERSION.SDK_INT;
        return 17 <= version ? SystemClock.elapsedRealtimeNanos() : System
                .currentTimeMillis();
    }

    /**
     * @param start 开始时间
     * @return 毫秒为单位的时间差值，这里用double以获取纳秒作为附加
     */
    public static double elapsedMillis(long start) {
        final long now = now();
        // On API 17 and up, a difference of 2,500,000 ns gives 2.5 ms.
        return (now - start) * nanoScale;
    }
}
