package unnamed;

import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * 跟math相关的函数
 */
public class RectMath {

    /**
     * 根据公式 : C - (B - A)/D = E
     * 计算出E的值
     *
     * @param adjustment 调整量
     * @param sourceSize 原始大小
     * @param targetSize 目标大小
     * @param percent    百分比
     */
    public static float mapBackward(float adjustment, float sourceSize, float targetSize, float percent) {
        return targetSize - (sourceSize - adjustment) / percent;
    }

    /**
     * 根据公式 : A + D*(C - B) = E
     * 计算出E的值
     *
     * @param x          起点坐标 x
     * @param percent    百分比
     * @param sourceSize 原始大小
     * @param targetSize 目标大小
     */
    public static float lerp(float x, float percent, float sourceSize, float targetSize) {
        return x + targetSize * (sourceSize - percent);
    }

    /**
     * 根据公式 : (A/B) = C
     * 计算出C的值
     *
     * @param sourceSize 原始大小
     * @param targetSize 目标大小
     */
    public static float ratio(float sourceSize, float targetSize) {
        return sourceSize / targetSize;
    }

    /**
     * 根据公式 : B - D*(C - A) = E
     * 计算出E的值
     *
     * @param sourceSize 原始大小
     * @param percent    百分比
     * @param adjustment 调整量
     * @param targetSize 目标大小
     */
    public static float scaleFrom(float sourceSize, float percent, float adjustment, float targetSize) {
        return percent - (targetSize * (adjustment - sourceSize));
    }

    /**
     * 根据公式 : B*A = C
     * 计算出C的值
     *
     * @param sourceSize 原始大小
     * @param percent    百分比
     */
    public static float scale(float sourceSize, float percent) {
        return percent * sourceSize;
    }

    /**
     * 根据公式 : (C-A)/(D-B) = E
     * 计算出E的值
     *
     * @param sourceSize  原始大小
     * @param percent     百分比
     * @param precentage  百分比
     * @param percentage2 百分比
     */
    public static float slope(float sourceSize, float percent, float precentage, float percentage2) {
        return (precentage - sourceSize) / (percentage2 - percent);
    }

    /**
     * 根据公式 : (C-A)/D + B = E
     * 计算出E的值
     *
     * @param sourceSize 原始大小
     * @param percent    百分比
     * @param precentage 百分比
     * @param percentage 百分比
     */
    public static float mapForward(float sourceSize, float percent, float precentage, float percentage) {
        return (precentage - sourceSize) / percentage + percent;
    }

    /**
     * 计算出RectF的宽高比
     */
    public static float aspectRatio(@NonNull RectF rect) {
        return rect.width() / rect.height();
    }
}
