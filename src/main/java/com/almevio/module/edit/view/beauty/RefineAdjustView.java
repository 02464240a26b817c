/*
 * Warps an image by dragging: a grid mesh covers the bitmap, vertices near the drag start are
 * pushed along the drag, and Canvas.drawBitmapMesh redraws the unchanged source through that mesh
 * onto a mutable copy shown in the view. setSourceBitmap must be called first: it builds the mesh
 * off the UI thread, then posts initEditor, which creates the paints, the result bitmap and its
 * canvas, and registers touch handling. Touch callbacks draw a brush circle and drag line as a
 * preview on the result, using snapshotBitmap to restore the pixels underneath. On release, the
 * drag becomes per-vertex offsets stored as a DeformStep. Undo and redo walk this history by
 * subtracting or re-adding those offsets, and the seek bar resizes the brush, previewing it as a
 * circle at the image centre.
 */
package com.almevio.module.edit.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.app.OneApplication;
import com.selnorex.utils.DisplayUtils;
import com.selnorex.utils.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

public class RefineAdjustView extends ScaleImage implements SeekBar.OnSeekBarChangeListener, ScaleImage.TouchListener, BeautyAdjuster
{
    
    /**
     * Cell counts per axis; the mesh has one more vertex than cells along each axis.
     */
    private int gridRows;
    private int gridColumns;
    /**
     * Interleaved x,y vertex coordinates in bitmap pixels, row by row, (gridColumns + 1) vertices
     * per row.
     */
    private float[] meshVertices;
    private int brushRadius;
    
    private float startX;
    private float startY;
    private boolean drawing;
    
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint linePaint;
    
    private Canvas canvas;
    /**
     * Copy of resultBitmap taken before preview overlays are drawn; while recycled it counts as
     * holding no snapshot.
     */
    private Bitmap snapshotBitmap;
    
    private float cellHeight;
    private float cellWidth;
    private Bitmap resultBitmap;
    /**
     * Divisor that turns a drag length in pixels into the fraction of a cell the vertices move.
     */
    private int halfMaxDimension;
    private Bitmap sourceBitmap;
    
    /**
     * Index of the last applied step in history; -1 means none is applied, so undo has nothing to
     * revert.
     */
    private int historyIndex = -1;
    private List<DeformStep> history = new ArrayList<DeformStep>();
    
    public RefineAdjustView(Context context)
    {
        this(context, null);
    }
    
    public RefineAdjustView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public RefineAdjustView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    private void initEditor()
    {
        float strokeWidth = DisplayUtils.dpToPx(OneApplication.getAppContext(), 2.0F);
        
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0x4CFF6671);
        
        linePaint = new Paint();
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        
        // Mutable copy that receives every mesh redraw; sourceBitmap itself is never drawn into.
        resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        /*占位用的快照，创建后立即回收*/
        snapshotBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Leaving a non-null but recycled bitmap lets the isRecycled checks in the touch and seek
        // bar handlers run without null checks.
        snapshotBitmap.recycle();
        canvas = new Canvas(resultBitmap);
        setOnTouchInterface(this);
        setImageBitmap(resultBitmap);
    }
    
    @Override
    public int getHistoryCount()
    {
        if (history == null)
        {
            return 0;
        }
        return history.size();
    }
    
    @Override
    public int getShowingHistoryIndex()
    {
        return historyIndex;
    }
    
    @Override
    public void undo()
    {
        // Subtracts the current step's offsets, then moves the index back, so a later redo re-adds
        // the same step.
        if (historyIndex > -1)
        {
            DeformStep step = history.get(historyIndex);
            applyDeformation(step.left, step.top, step.right, step.bottom, step.offsets, -1);
            historyIndex--;
        }
    }
    
    @Override
    public void redo()
    {
        // Only possible after an undo; a new stroke truncates the steps beyond historyIndex.
        if (historyIndex < history.size() - 1)
        {
            historyIndex++;
            DeformStep step = history.get(historyIndex);
            applyDeformation(step.left, step.top, step.right, step.bottom, step.offsets, 1);
        }
    }
    
    @Override
    public void setShowOriginal(boolean bool)
    {
        if (bool)
        {
            setImageBitmap(sourceBitmap);
        }
        else
        {
            setImageBitmap(resultBitmap);
        }
    }
    
    @Override
    public void onTouchAction(int action, float x, float y, float lastUpTime)
    {
        switch (action)
        {
            // Action 0 starts a stroke; the snapshot keeps the pixels under the preview circle so
            // later actions can erase it.
            case 0:
                drawing = true;
                startX = x;
                startY = y;
                snapshotBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvas.drawCircle(x, y, brushRadius, strokePaint);
                this.invalidate();
                break;
            // Action 1 restores the snapshot first, so only one circle and line are visible rather
            // than a trail.
            case 1:
                if (drawing)
                {
                    canvas.drawBitmap(snapshotBitmap, 0, 0, null);
                    canvas.drawCircle(startX, startY, brushRadius, strokePaint);
                    canvas.drawLine(startX, startY, x, y, linePaint);
                    this.invalidate();
                }
                break;
            // Action 2 erases the preview and ends the stroke; a drag is applied only if a stroke
            // was started and x is not -1.
            case 2:
                if (!snapshotBitmap.isRecycled())
                {
                    canvas.drawBitmap(snapshotBitmap, 0, 0, null);
                    snapshotBitmap.recycle();
                }
                if (drawing && x != -1)
                {
                    // Example: on a 2000x1000 bitmap (cellWidth 20, halfMaxDimension 1000), a 500
                    // px drag to the right gives distance 0.5, angle 0, offsetX 10 and offsetY 0.
                    // The sign of offsetY follows y - startY.
                    float distance = (float) Math.sqrt(Math.pow(startY - y, 2) + Math.pow(startX - x, 2));
                    distance = distance / halfMaxDimension;
                    double angle = (float) Math.toDegrees(Math.atan2(startY - y, x - startX));
                    float offsetX = cellWidth * distance * (float) Math.cos(Math.toRadians(angle));
                    float offsetY = -distance * cellHeight * (float) Math.sin(Math.toRadians(angle));
                    // Vertex bounds of the brush square; e.g. startX 300, radius 200, cellWidth 20
                    // gives left 5, right 26. Casting truncates toward zero, so negatives are
                    // clamped below.
                    int left = (int) ((startX - brushRadius) / cellWidth);
                    int right = (int) ((startX + brushRadius) / cellWidth) + 1;
                    int top = (int) ((startY - brushRadius) / cellHeight);
                    int bottom = (int) ((startY + brushRadius) / cellHeight) + 1;
                    left = Math.max(left, 0);
                    right = Math.min(right, gridColumns);
                    top = Math.max(top, 0);
                    bottom = Math.min(bottom, gridRows);
                    // The brush square lies outside the grid, so no step is recorded and the
                    // history stays unchanged.
                    if (right - left <= 0 || bottom - top <= 0)
                    {
                        drawing = false;
                        return;
                    }
                    // A new stroke discards any undone steps after the current one, so the new
                    // step lands exactly at historyIndex.
                    historyIndex++;
                    while (history.size() > historyIndex)
                    {
                        history.remove(history.size() - 1);
                    }
                    recordDeformation(left, top, right, bottom, offsetX, offsetY);
                }
                drawing = false;
                break;
            default:
                break;
        }
    }
    
    private void initMesh()
    {
        // The longer side gets 100 cells and the shorter side's count is truncated, then its cell
        // size is recomputed so the cells tile exactly. E.g. 1000x1500 gives 100 rows of 15 px, 66
        // columns of about 15.15 px.
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight())
        {
            gridColumns = 100;
            cellWidth = (float) sourceBitmap.getWidth() / gridColumns;
            gridRows = (int) (sourceBitmap.getHeight() / cellWidth);
            cellHeight = (float) sourceBitmap.getHeight() / gridRows;
        }
        else
        {
            gridRows = 100;
            cellHeight = (float) sourceBitmap.getHeight() / gridRows;
            gridColumns = (int) (sourceBitmap.getWidth() / cellHeight);
            cellWidth = (float) sourceBitmap.getWidth() / gridColumns;
        }
        // Ten cells wide, the same value onProgressChanged gives at progress 50.
        brushRadius = (int) (cellWidth * 10);
        halfMaxDimension = Math.max(sourceBitmap.getHeight(), sourceBitmap.getWidth()) / 2;
        
        int meshSize = 2 * (gridColumns + 1) * (gridRows + 1);
        meshVertices = new float[meshSize];
        
        // Vertex k/2 sits at column index % (gridColumns + 1) and row index / (gridColumns + 1),
        // using integer division before scaling.
        for (int k = 0; k < meshVertices.length; k = k + 2)
        {
            int index = k / 2;
            meshVertices[k] = index % (gridColumns + 1) * cellWidth;
            meshVertices[k + 1] = index / (gridColumns + 1) * cellHeight;
        }
    }
    
    /**
     * 按记录的偏移对网格进行变形
     * 
     * @param factor 1：正序（重做），-1倒序（撤销）
     */
    private void applyDeformation(int left, int top, int right, int bottom, float[][][] offsets, int factor)
    {
        // Bounds are inclusive vertex indices, matching the array sizes built in
        // recordDeformation.
        for (int y = top; y <= bottom; ++y)
        {
            for (int x = left; x <= right; ++x)
            {
                // Position of vertex (x, y)'s x value; its y value follows at index + 1.
                int index = (gridColumns + 1) * y * 2 + x * 2;
                meshVertices[index] += offsets[y - top][x - left][0] * factor;
                meshVertices[index + 1] += offsets[y - top][x - left][1] * factor;
            }
        }
        // The warped mesh is always drawn from the unwarped sourceBitmap onto resultBitmap,
        // which holds the working result.
        canvas.drawBitmapMesh(sourceBitmap, gridColumns, gridRows, meshVertices, 0, null, 0, null);
        this.invalidate();
    }
    
    /**
     * 以起点为中心在画笔半径内偏移网格顶点，并记录偏移
     * 
     * @param px 水平偏移
     * @param py 垂直偏移
     */
    private void recordDeformation(int left, int top, int right, int bottom, float px, float py)
    {
        // Indexed [y - top][x - left][0 for dx, 1 for dy]; vertices that are not moved keep zero,
        // so undo and redo leave them alone.
        float[][][] offsets = new float[bottom - top + 1][right - left + 1][2];
        for (int y = top; y <= bottom; ++y)
        {
            for (int x = left; x <= right; ++x)
            {
                int index = (gridColumns + 1) * y * 2 + x * 2;
                float px2 = meshVertices[index];
                float py2 = meshVertices[index + 1];
                float absX = Math.abs(startX - px2);
                float absY = Math.abs(startY - py2);
                float distance = (float) Math.sqrt(absX * absX + absY * absY);
                // Linear falloff: factor is 1 at the stroke start and 0 at the radius, e.g.
                // distance 100 with radius 200 moves a vertex half the offset.
                if (distance < brushRadius)
                {
                    float factor = (brushRadius - distance) / brushRadius;
                    float dx = px * factor;
                    float dy = py * factor;
                    // Vertices on the left or right border slide only vertically, and those on the
                    // top or bottom border only horizontally. Corners match no branch and never
                    // move, so the mesh keeps filling the bitmap.
                    if ((x == 0 || x == gridColumns) && y != 0 && y != gridRows)
                    {
                        meshVertices[index + 1] += dy;
                        offsets[y - top][x - left][1] = dy;
                    }
                    else if ((y == 0 || y == gridRows) && x != 0 && x != gridColumns)
                    {
                        meshVertices[index] += dx;
                        offsets[y - top][x - left][0] = dx;
                    }
                    else if (x != 0 && x != gridColumns)
                    {
                        meshVertices[index] += dx;
                        meshVertices[index + 1] += dy;
                        offsets[y - top][x - left][0] = dx;
                        offsets[y - top][x - left][1] = dy;
                    }
                }
            }
        }
        // Appended after the truncation in onTouchAction, so this step's position equals
        // historyIndex.
        this.history.add(new DeformStep(left, top, right, bottom, offsets));
        canvas.drawBitmapMesh(sourceBitmap, gridColumns, gridRows, meshVertices, 0, null, 0, null);
        this.invalidate();
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Acts only while onStartTrackingTouch has stored a snapshot, which is restored first so
        // only the current circle shows.
        if (fromUser && canvas != null && snapshotBitmap != null && !snapshotBitmap.isRecycled())
        {
            canvas.drawBitmap(snapshotBitmap, 0, 0, null);
            // Example: cellWidth 20 gives 100 px at progress 0, 200 px at 50 and 300 px at 100.
            brushRadius = (int) (cellWidth * 5f * (1f + progress / 50f));
            canvas.drawCircle(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, brushRadius, fillPaint);
            canvas.drawCircle(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, brushRadius, strokePaint);
            this.invalidate();
        }
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        if (resultBitmap == null || resultBitmap.isRecycled() || canvas == null)
        {
            return;
        }
        // A touch stroke in progress may already hold a snapshot; it is reused so its preview is
        // not captured into the copy.
        if (snapshotBitmap == null || snapshotBitmap.isRecycled())
        {
            snapshotBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Touch strokes are disabled while the slider moves, so both cannot draw previews on the
        // same canvas.
        setOnTouchInterface(null);
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        if (snapshotBitmap == null || snapshotBitmap.isRecycled() || canvas == null)
        {
            return;
        }
        canvas.drawBitmap(snapshotBitmap, 0, 0, null);
        // If a touch stroke is still active, its action 2 handler still needs the snapshot and
        // recycles it itself.
        if (!drawing)
        {
            snapshotBitmap.recycle();
        }
        this.invalidate();
        setOnTouchInterface(this);
    }
    
    @Override
    public void setSourceBitmap(final Bitmap bitmap)
    {
        this.sourceBitmap = bitmap;
        // initMesh runs off the UI thread; initEditor is posted back because it sets the view's
        // image and needs the mesh sizes.
        ThreadHelper.executeConcurrent(new Runnable()
        {
            @Override
            public void run()
            {
                initMesh();
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        initEditor();
                    }
                });
            }
        });
    }
    
    @Override
    public Bitmap getResultBitmap()
    {
        return resultBitmap;
    }
    
    /**
     * 记录变形的具体数据
     */
    class DeformStep
    {
        float[][][] offsets;
        
        int left;
        int right;
        int bottom;
        int top;
        
        DeformStep(int left, int top, int right, int bottom, float[][][] offsets)
        {
            this.offsets = offsets;
            this.left = left;
            this.right = right;
            this.bottom = bottom;
            this.top = top;
        }
    }
}
