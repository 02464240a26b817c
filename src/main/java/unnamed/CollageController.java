/*
 * Holds the settings of one collage (outline template, aspect ratio, spacing, border width,
 * background bitmap or color, overlay bitmap, output size) and pushes each change to the
 * CollageLayout given at construction. Bitmaps and media beans are handed to the layout's children
 * by index. Children past the end of a list reuse its last entry. Setting a template builds a
 * fresh SnapLineController and applies the stored mode to it. The segment count of the new outline
 * decides which refreshLayout flags are passed and whether beans and bitmaps are re-applied.
 */
package unnamed;

import android.graphics.Bitmap;

import com.almevio.module.collage.bean.AspectRatio;
import com.almevio.module.collage.bean.Outline;
import com.almevio.module.collage.view.CollageLayout;
import com.almevio.module.collage.view.CollageView;
import com.almevio.module.edit.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class CollageController {

    private CollageLayout layout;
    private SnapLineController renderer;

    private Outline template;
    private AspectRatio decoration = AspectRatio.Presets.SQUARE;
    /**
     * getBitmaps returns this same list object, so changes a caller makes to it change the
     * controller's state.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private List<MediaBean> mediaBeans = new ArrayList<MediaBean>();
    private Bitmap overlayBitmap;

    private int spacing;
    private int borderWidth;

    private Bitmap sourceBitmap;
    private int backgroundColor;

    private boolean useColor;

    /**
     * -1 marks "no size yet", and hasSize needs both values above zero; setSize never stores a
     * non-positive value.
     */
    private int width = -1;
    private int height = -1;

    // 2 enables the renderer, any other value disables it
    private int mode = 1;

    public CollageController(CollageLayout layout){
        this.layout = layout;
    }

    public void setMode(int mode){
        this.mode = mode;
        // Before the first setTemplate the renderer is null, so the mode is only stored;
        // setTemplate applies it later.
        updateRenderer();
    }

    public int getMode(){
        return this.mode;
    }

    public void setBitmaps(List<Bitmap> bitmaps){
        // A null or empty list leaves the previous bitmaps and slots untouched.
        if (bitmaps == null || bitmaps.size() == 0){
            return;
        }
        this.bitmaps.clear();
        this.bitmaps.addAll(bitmaps);
        applySourceBitmaps();
    }

    private void applySourceBitmaps() {
        if(bitmaps == null || bitmaps.size() == 0){
            return;
        }
        // Example: 4 children and 2 bitmaps give slots 0 and 1 bitmaps 0 and 1, and slots 2 and 3
        // both get bitmap 1. A child that is not a CollageView is skipped but still uses up its
        // index.
        int slotCount = layout.getChildCount();
        int bitmapSize = bitmaps.size();
        for(int i = 0;i < slotCount;i++){
            if(layout.getChildAt(i) instanceof CollageView){
                CollageView collageView = (CollageView) layout.getChildAt(i);
                if(i < bitmapSize){
                    collageView.setSourceBitmap(bitmaps.get(i));
                }
                else{
                    collageView.setSourceBitmap(bitmaps.get(bitmapSize-1));
                }
            }
        }
        layout.refreshLayout(false, false);
    }

    /**
     * This fills the same list that setBitmaps uses, so getBitmaps and a later template rebuild
     * see these bitmaps; unlike setBitmaps it triggers no layout refresh.
     */
    public void setFilterBitmaps(List<Bitmap> bitmaps){
        if (bitmaps == null || bitmaps.size() == 0){
            return;
        }
        this.bitmaps.clear();
        this.bitmaps.addAll(bitmaps);
        int slotCount = layout.getChildCount();
        int bitmapSize = this.bitmaps.size();
        for(int i = 0;i < slotCount;i++){
            if(layout.getChildAt(i) instanceof CollageView){
                CollageView collageView = (CollageView) layout.getChildAt(i);
                if(i < bitmapSize){
                    collageView.setFilterBitmap(this.bitmaps.get(i));
                }
                else{
                    collageView.setFilterBitmap(this.bitmaps.get(bitmapSize-1));
                }
            }
        }
    }

    /**
     * Slots are matched by reference (==), and every slot holding that exact bean gets the bitmap.
     */
    public void applyFilterBitmap(Bitmap bitmap,MediaBean mediaBean){
        int slotCount = layout.getChildCount();
        for(int i = 0;i < slotCount;i++){
            if(layout.getChildAt(i) instanceof CollageView){
                CollageView collageView = (CollageView) layout.getChildAt(i);
                if(mediaBean == collageView.getMediaBean()){
                    collageView.setFilterBitmap(bitmap);
                }
            }
        }
    }

    public void setMediaBeans(List<MediaBean> mediaBeans){
        if (mediaBeans == null || mediaBeans.size() == 0){
            return;
        }
        this.mediaBeans.clear();
        this.mediaBeans.addAll(mediaBeans);
        applyMediaBeans();
    }

    /**
     * Same rule as for bitmaps: index i gets bean i, or the last bean once the list runs out.
     */
    private void applyMediaBeans() {
        if(mediaBeans == null || mediaBeans.size() == 0){
            return;
        }
        int slotCount = layout.getChildCount();
        int bitmapSize = mediaBeans.size();
        for(int i = 0;i < slotCount;i++){
            if(layout.getChildAt(i) instanceof CollageView){
                CollageView imageCollageView = (CollageView) layout.getChildAt(i);
                if(i < bitmapSize){
                    imageCollageView.setMediaBean(mediaBeans.get(i));
                }
                else{
                    imageCollageView.setMediaBean(mediaBeans.get(bitmapSize-1));
                }
            }
        }
    }

    private void updateRenderer(){
        if(renderer != null){
            if(mode == 1){
                renderer.setEnabled(false);
            }
            else if(mode == 2){
                renderer.setEnabled(true);
            }
            else{
                renderer.setEnabled(false);
            }
        }

    }

    public void setTemplate(Outline template) {
        if(template == null){
            return;
        }

        // This is worked out before this.template is replaced, so it compares against the previous
        // outline; the first template always rebuilds.
        final boolean rebuild = this.template == null || template.getSegmentCount() != this.template.getSegmentCount();
        this.template = template.copy();
        // A new controller replaces the old one on every call, built on the stored outline, so
        // updateRenderer must run again to restore the enabled state.
        this.renderer = new SnapLineController(this.template);
        updateRenderer();


        if(rebuild){
            layout.refreshLayout(true, true);
            // Media beans are assigned before source bitmaps, after the full refresh.
            applyMediaBeans();
            applySourceBitmaps();
        }else{
            // With the same segment count, exactly one bitmap still takes the full-refresh path;
            // zero or several bitmaps only get refreshLayout(false, true).
            if(bitmaps.size() == 1){
                layout.refreshLayout(true, true);
                applyMediaBeans();
                applySourceBitmaps();
            }
            else{
                layout.refreshLayout(false, true);
            }
        }
    }

    public void setDecoration(AspectRatio decoration) {
        if(decoration == null){
            return;
        }
        this.decoration = decoration;
        layout.refreshLayout(false, true);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        layout.refreshLayout(false, false);
    }

    public void setBorderWidth(int borderWidth){
        this.borderWidth = borderWidth;
        // Border width only needs the paths rebuilt, not a layout refresh.
        layout.refreshPaths();
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        // A null or recycled bitmap is still stored but leaves useColor and the background as they
        // were.
        if(this.sourceBitmap != null && !this.sourceBitmap.isRecycled()){
            useColor = false;
            layout.updateBackground();
        }

    }


    public void setBackgroundColor(int color){
        // useColor records which source was set last, so isUsingColor tells the layout whether to
        // draw the color or sourceBitmap.
        useColor = true;
        this.backgroundColor = color;
        layout.updateBackground();
    }

    public boolean isUsingColor(){
        return useColor;
    }

    public int getBackgroundColor(){
        return backgroundColor;
    }


    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public Outline getTemplate() {
        return template;
    }

    public AspectRatio getDecoration() {
        return decoration;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getBorderWidth(){
        return borderWidth;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public List<MediaBean> getMediaBeans() {
        return mediaBeans;
    }

    public SnapLineController getRenderer() {
        return renderer;
    }

    public Bitmap getOverlayBitmap() {
        return overlayBitmap;
    }

    public void setOverlayBitmap(Bitmap overlayBitmap){
        this.overlayBitmap = overlayBitmap;
        layout.updateBackgroundBitmap();
    }

    public void setSize(int width,int height){
        // A zero or negative dimension is ignored, and the previous size stays.
        if(width <= 0 || height <= 0){
            return;
        }
        this.width = width;
        this.height = height;
    }

    public boolean hasSize(){
        return width > 0 && height > 0;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }
}
