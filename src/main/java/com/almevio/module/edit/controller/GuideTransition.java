/*
 * Animates a ConstraintLayout between its original constraints and a layout where content_zone
 * fills the space above control_zone and edit_bar_view is pushed below the parent. attach must run
 * first: it snapshots the constraints once and marks the object ready. Both
 * moveContentAboveControls and reset throw until then. Each change starts a delayed transition
 * before applying its constraint set, so the layout animates with a bounds change followed by a
 * fade-out.
 */
package com.almevio.module.edit.controller;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;

import com.almevio.camera.R;

public class GuideTransition {
  private boolean attached;
  private ConstraintLayout layout;
  private ConstraintSet originalConstraints = new ConstraintSet();
  private GuideTransitionSet transition = new GuideTransitionSet();

  public GuideTransition() {
  }

  public void attach(ConstraintLayout layout) {
    // Later calls are ignored, so the snapshot and the target layout stay those of the first call.
    if (attached) return;

    this.layout = layout;
    originalConstraints.clone(layout);
    transition.setDuration(300);
    attached = true;
  }

  public void moveContentAboveControls() {
    if (!attached) {
      throw new IllegalArgumentException("must first call attach!");
    }

    ConstraintSet newOne = new ConstraintSet();
    newOne.clone(layout);
    newOne.connect(R.id.content_zone, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
    newOne.connect(R.id.content_zone, ConstraintSet.BOTTOM, R.id.control_zone, ConstraintSet.TOP);
    newOne.connect(R.id.control_zone, ConstraintSet.TOP, R.id.content_zone, ConstraintSet.BOTTOM);
    // Pinning the bar's top to the parent's bottom places it just below the visible area.
    newOne.connect(R.id.edit_bar_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
    applyWithTransition(newOne);
  }

  public void reset() {
    if (!attached) {
      throw new IllegalArgumentException("must first call attach!");
    }

    applyWithTransition(originalConstraints);
  }

  /**
   * Children of each listed id are left out of the animation. This may be called before attach,
   * and a null array does nothing.
   */
  public void excludeChildren(int[] targetIds) {
    if (targetIds == null) return;

    for (int id : targetIds) {
      transition.excludeChildren(id, true);
    }
  }

  /**
   * beginDelayedTransition has to come before applyTo, so the framework records the start state
   * before the constraints change.
   */
  private void applyWithTransition(ConstraintSet constraints) {
    TransitionManager.beginDelayedTransition(layout, transition);
    constraints.applyTo(layout);
  }

  public static class GuideTransitionSet extends TransitionSet {
    private Fade fadeOut, fadeIn;
    private ChangeBounds changeBounds;

    public GuideTransitionSet() {
      fadeOut = new Fade(Fade.OUT);
      fadeIn = new Fade(Fade.IN);
      changeBounds = new ChangeBounds();
      buildTransitions();
    }

    private void buildTransitions() {
      // Sequential ordering means the fade-out starts only after the bounds change ends; at 300 ms
      // each, a full change takes about 600 ms.
      setOrdering(ORDERING_SEQUENTIAL);
      addTransition(changeBounds).addTransition(fadeOut);
    }
  }
}
