/*
 * Turns two-finger pinch gestures into camera zoom steps. The constructor reads the zoom ratio
 * list and the maximum zoom index from the CameraController, and handleTouchEvent passes every
 * touch to a ScaleGestureDetector, which calls back into this class. onScaleBegin records the
 * finger span and zoom index at the start of the gesture. Each onScale scales the starting ratio
 * by how far the span has changed and picks the matching step. applyZoomIndex clamps that step,
 * sets it on the model, stores it as currentIndex and notifies the optional OnZoomListener.
 */
package com.almevio.module.camera.controller;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.List;

public class PinchZoomController implements ScaleGestureDetector.OnScaleGestureListener
{
    /**
     * CameraController：手势缩放效果的控制模块
     */
    private CameraController zoomModel;

    /**
     * 支持的缩放倍率
     */
    private List<Integer> zoomSteps;

    /**
     * 支持的最大缩放等级
     */
    private int maxIndex;

    /**
     * 当前缩放等级
     */
    private int currentIndex = 0;

    /**
     * 缩放起点参数：双指间距
     */
    private float baseSpan = 1.f;

    /**
     * 缩放起点参数：缩放倍率
     */
    private int baseIndex = 0;

    /**
     * Index most recently applied during the current gesture, so onScale skips events that map to
     * the same step.
     */
    private int lastScaleIndex = 0;

    /**
     * 双指缩放手势检测器
     */
    private ScaleGestureDetector scaleDetector;

    private OnZoomListener zoomListener;

    public PinchZoomController(Context context, CameraController model)
    {
        // 控制器初始化
        zoomModel = model;
        zoomSteps = zoomModel.getZoomRatios();
        maxIndex = zoomModel.getMaxZoom();

        // Pinch模块初始化
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * 捕获Touch事件并传递给scaleDetector
     */
    public boolean handleTouchEvent(MotionEvent e)
    {
        Log.d("Test", "Scale");
        return scaleDetector.onTouchEvent(e);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        // Each event is measured against the span at gesture start, not the previous event.
        // Example with ratios [100, 120, 150, 200], baseIndex 0, span 200 growing to 300: target
        // 150, so index 2.
        int index = findZoomIndex(baseIndex, baseSpan, detector.getCurrentSpan());
        if (index != -1 && lastScaleIndex != index)
        {
            applyZoomIndex(index);
            lastScaleIndex = index;
            return true;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        // Returning false here makes the detector ignore the whole gesture, so onScale is not
        // called for it.
        if (zoomModel == null || zoomSteps == null || !zoomModel.isZoomSupported())
        {
            return false;
        }
        // These three values are reset on every new gesture, so a second pinch continues from the
        // zoom the first one left.
        baseSpan = detector.getCurrentSpan();
        baseIndex = currentIndex;
        lastScaleIndex = baseIndex;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {

    }

    /**
     * 根据缩放起点参数和当前双指间距寻找对应的缩放等级
     *
     * @param baseIndex 缩放起点参数：缩放倍率
     * @param baseSpan  缩放起点参数：双指间距
     * @param currSpan  当前双指间距
     * @return 目标缩放等级，找不到时返回-1
     */
    private int findZoomIndex(int baseIndex, float baseSpan, float currSpan)
    {
        // -1 is returned when zoom is unsupported or baseIndex is past the end of the list;
        // onScale then applies nothing.
        if (!zoomModel.isZoomSupported() || zoomSteps.size() <= baseIndex)
        {
            return -1;
        }
        int baseZoom = zoomSteps.get(baseIndex);
        // The float result is truncated toward zero. For example, 100 * (250 / 200) becomes 125.
        int targetMultiple = (int) (baseZoom * (currSpan / baseSpan));
        int size = zoomSteps.size();
        // The first ratio at or above the target wins, so a target below every ratio gives index
        // 0.
        for (int i = 0; i < size; i++)
        {
            if (targetMultiple <= zoomSteps.get(i))
            {
                return i;
            }
        }
        // A target above every ratio selects the last index.
        return size - 1;
    }

    /**
     * The index is clamped to 0..maxIndex. Nothing happens when it equals currentIndex or zoom is
     * unsupported.
     */
    public synchronized void applyZoomIndex(int index)
    {
        if (index < 0)
        {
            index = 0;
        }
        if (index > maxIndex)
        {
            index = maxIndex;
        }
        if (index == currentIndex || zoomModel == null || !zoomModel.isZoomSupported())
        {
            return;
        }
        // An exception from setZoom is swallowed, and currentIndex and the listener are still
        // updated afterwards.
        try
        {
            zoomModel.setZoom(index);
        }
        catch (Exception ignored)
        {
        }
        currentIndex = index;
        if (zoomListener != null)
        {
            zoomListener.onZoomChanged(maxIndex, index);
        }
    }

    public void setZoomListener(OnZoomListener zoomListener)
    {
        this.zoomListener = zoomListener;
    }

    /**
     * After each applied change, the listener receives the maximum index and the new index.
     */
    public interface OnZoomListener
    {
        void onZoomChanged(int maxZoom, int zoom);
    }
}
