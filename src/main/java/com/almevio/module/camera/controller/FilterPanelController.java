/*
 * Moves a filter panel inside a ConstraintLayout-based ControlPanelView between a hidden layout
 * and a shown layout, animating each change. attach must run first: it snapshots the panel's
 * constraints as the hidden layout, colors the filter background and excludes the children of both
 * filter lists from animation. show and hide throw if attach has not run. show places the panel
 * either against the parent bottom or below a guide chosen by aspect ratio, depending on a cached
 * fit check, and hide restores the snapshot. setAspectRatio switches the guide and background
 * color and re-runs show while the panel is shown.
 */
package com.almevio.module.camera.controller;

import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.constraint.ConstraintSet;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.View;

import com.almevio.camera.R;
import com.almevio.module.camera.view.ControlPanelView;
import com.selnorex.utils.DisplayUtils;
import com.calleto.android.DebugLog;
import com.calleto.android.ScreenUtils;

public class FilterPanelController {

    /**
     * Half-transparent black, used for the filter background when the aspect ratio value is 2;
     * every other value uses white.
     */
    private static final int SELECTED_BACKGROUND = Color.parseColor("#7f000000");

    /**
     * Constraints captured at attach, before any show; hide reapplies them as the hidden layout.
     */
    private ConstraintSet baseConstraints = new ConstraintSet();
    private ControlPanelView panelView;
    /**
     * A single transition instance is shared by every layout change, so exclusions added once
     * apply to all of them.
     */
    private PanelTransition transition = new PanelTransition();
    /**
     * Guide the panel hangs from when it does not fit above. Defaults to 3:4 and is replaced by
     * setAspectRatio.
     */
    @IdRes
    private int guideId = R.id.guide_3to4;
    private boolean panelShown;
    private boolean attached;
    private View filterBackground;
    private int backgroundColor = Color.WHITE;

    private int buttonSize;
    private int margin;

    /**
     * Fit result cached after the first show. resetState clears it on attach and on each aspect
     * change, so the next show measures again.
     */
    private boolean fitCheckDone;
    private boolean fitsAbovePanel;

    public FilterPanelController() {
        // margin serves both as the panel's bottom gap and as the small photo button's height.
        buttonSize = ScreenUtils.dpToPx(100f);
        margin = ScreenUtils.dpToPx(40f);
    }

    public void attach(ControlPanelView panel) {
        // Later calls are ignored, even when they pass a different panel.
        if (attached) {
            return;
        }

        bindPanel(panel);

        filterBackground = panel.findViewById(R.id.panel_filter_bg_view);
        filterBackground.setBackgroundColor(backgroundColor);
        // The children of both filter lists are excluded from the shared transition, so list items
        // are not animated individually.
        excludeFromTransition(new int[]{R.id.rv_filter_title, R.id.rv_filter_content});
        resetState();
        attached = true;
    }

    private void bindPanel(ControlPanelView panel) {
        panelView = panel;
        baseConstraints.clone(panel);
    }

    public void show() {
        if (!attached) {
            throw new IllegalArgumentException("must first call attach!");
        }

        panelShown = true;

        ConstraintSet newConstraintSet = new ConstraintSet();
        newConstraintSet.clone(panelView);
        // Measured lazily on the first show after attach or an aspect change, using the view
        // heights at that moment.
        if (!fitCheckDone) {
            fitsAbovePanel = fitsWithin(guideId);
            fitCheckDone = true;
        }

        // Both branches move the panel, the top of its background and the bottom of the toast
        // together, so the three stay aligned.
        if (fitsAbovePanel) {
            // anchor the panel to the parent bottom
            newConstraintSet.clear(R.id.panel_filter_view, ConstraintSet.TOP);
            newConstraintSet.connect(R.id.panel_filter_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin);

            newConstraintSet.connect(R.id.panel_filter_bg_view, ConstraintSet.TOP, R.id.panel_filter_view, ConstraintSet.TOP);
            newConstraintSet.connect(R.id.txt_filter_toast, ConstraintSet.BOTTOM, R.id.panel_filter_view, ConstraintSet.TOP);
        } else {
            // guide line
            newConstraintSet.clear(R.id.panel_filter_view, ConstraintSet.BOTTOM);
            newConstraintSet.connect(R.id.panel_filter_view, ConstraintSet.TOP, guideId, ConstraintSet.BOTTOM);
            newConstraintSet.connect(R.id.panel_filter_bg_view, ConstraintSet.TOP, guideId, ConstraintSet.BOTTOM);
            newConstraintSet.connect(R.id.txt_filter_toast, ConstraintSet.BOTTOM, guideId, ConstraintSet.BOTTOM);
        }

        // show the small take photo button below the panel
        newConstraintSet.setVisibility(R.id.ibtn_small_take_photo, View.VISIBLE);
        // The small photo button is buttonSize wide and margin tall and sits just under the panel.
        // In the bottom-anchored case it exactly fills the margin gap.
        newConstraintSet.constrainWidth(R.id.ibtn_small_take_photo, buttonSize);
        newConstraintSet.constrainHeight(R.id.ibtn_small_take_photo, margin);
        newConstraintSet.connect(R.id.ibtn_small_take_photo, ConstraintSet.TOP, R.id.panel_filter_view, ConstraintSet.BOTTOM);

        // The regular photo group is hidden but not gone, so it keeps its space in the layout.
        newConstraintSet.setVisibility(R.id.group_photo, View.INVISIBLE);
        applyConstraints(newConstraintSet);
    }

    public void hide() {
        if (!attached) {
            throw new IllegalArgumentException("must first call attach!");
        }

        panelShown = false;
        // Reapplies the attach-time snapshot, undoing every change that show made.
        applyConstraints(baseConstraints);
    }

    private void applyConstraints(ConstraintSet constraintSet) {
        // The delayed transition must start before applyTo; otherwise the constraint change is
        // applied instantly instead of animated.
        TransitionManager.beginDelayedTransition(panelView, transition);
        constraintSet.applyTo(panelView);
    }

    public boolean isShown() {
        return panelShown;
    }

    /**
     * A null array is ignored. Each id excludes that view's children from the shared transition.
     */
    public void excludeFromTransition(int[] ignored) {
        if (ignored == null) {
            return;
        }
        for (int target : ignored) {
            transition.excludeChildren(target, true);
        }
    }

    public void setAspectRatio(int aspectRatio) {
        // A value of 1 picks the 1:1 guide and any other value picks the 3:4 guide; separately, 2
        // darkens the background. So 1 gives the 1:1 guide on white, and 2 gives the 3:4 guide on
        // the dark color.
        if (1 == aspectRatio) {
            guideId = R.id.guide_1to1;
        } else {
            guideId = R.id.guide_3to4;
        }

        resetState();
        updateBackgroundColor(aspectRatio);

        // A shown panel is laid out again against the new guide; a hidden one only has its toast
        // moved to that guide.
        if (panelShown) {
            show();
        } else {
            anchorToastToGuide();
        }
    }

    private void resetState() {
        fitCheckDone = false;
        fitsAbovePanel = false;
    }

    /**
     * Checks whether the space left below the guide is too small for the filter panel and its margin.
     *
     * @param guideId guide id
     * @return result of fits
     */
    private boolean fitsWithin(int guideId) {
        // A missing guide or panel view yields false, which makes show hang the panel from the
        // guide.
        View guide = panelView.findViewById(guideId);
        if (null == guide) return false;

        int h = DisplayUtils.getScreenHeight(panelView.getContext());
        // y is the screen height minus the guide's height. With a 1920 px screen and a 1500 px
        // guide, y is 420. A 300 px panel plus a 120 px margin also gives 420, so the result is
        // true and show anchors the panel to the parent bottom.
        int y = h - guide.getHeight();
        View panel = panelView.getPanelFilterView();
        if (null == panel) {
            return false;
        }
        int smallestH = panel.getHeight() + margin;

        if (DebugLog.isDebug()) {
            Log.d("lccc", "getWindowHeight h: " + DisplayUtils.getScreenHeight(panelView.getContext()));
            Log.d("lccc", "y: " + y);
            Log.d("lccc", "smallestH: " + smallestH);
        }

        return y <= smallestH;
    }

    private void anchorToastToGuide() {
        ConstraintSet set = new ConstraintSet();
        set.clone(panelView);
        set.connect(R.id.txt_filter_toast, ConstraintSet.BOTTOM, guideId, ConstraintSet.BOTTOM);
        applyConstraints(set);
    }

    private void updateBackgroundColor(int aspectRatio) {
        if (2 == aspectRatio) {
            backgroundColor = SELECTED_BACKGROUND;
        } else {
            backgroundColor = Color.WHITE;
        }
        if (null != filterBackground) {
            filterBackground.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Fades outgoing views, moves bounds and fades incoming views. ORDERING_TOGETHER runs all
     * three at once instead of one after another.
     */
    static class PanelTransition extends TransitionSet {

        private Fade fadeOut;
        private Fade fadeIn;
        private ChangeBounds changeBounds;

        public PanelTransition() {
            fadeOut = new Fade(Fade.OUT);
            fadeIn = new Fade(Fade.IN);
            changeBounds = new ChangeBounds();

            configure();
        }

        private void configure() {
            setOrdering(TransitionSet.ORDERING_TOGETHER);
            addTransition(fadeOut)
                    .addTransition(changeBounds)
                    .addTransition(fadeIn);
        }
    }
}
