/*
 * Animates a transformation matrix by linearly interpolating each of its nine values between a
 * start and an end matrix. The constructor and setters copy the given matrices and cache their
 * values, and applyTransformation writes the blended values into the frame's matrix.
 */
package com.selnorex.utils;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MatrixAnimation extends Animation {

    // used for transformation
    private Matrix fromMatrix;

    private Matrix toMatrix;

    // used for attributes cache
    private float[] fromValues;

    private float[] toValues;

    /**
     * Starts as the start values. Entries equal in both matrices are never rewritten, so they keep
     * that value.
     */
    private float[] mTempValues;

    public MatrixAnimation(Matrix from, Matrix to) {
        fromMatrix = new Matrix();
        fromMatrix.set(from);
        fromValues = new float[9];
        fromMatrix.getValues(fromValues);
        mTempValues = new float[9];
        fromMatrix.getValues(mTempValues);
        toMatrix = new Matrix();
        toMatrix.set(to);
        toValues = new float[9];
        toMatrix.getValues(toValues);
    }

    public void setFromMatrix(Matrix matrix){
        fromMatrix.set(matrix);
        fromMatrix.getValues(fromValues);
        // The working values are reset too, so entries that never change carry the new start
        // value.
        fromMatrix.getValues(mTempValues);
    }

    public void setToMatrix(Matrix matrix){
        toMatrix.set(matrix);
        toMatrix.getValues(toValues);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (t == null) {
            return;
        }
        for (int i = 0; i < 9; ++i) {
            float from = fromValues[i];
            final float to = toValues[i];
            if (from != to) {
                // Linear blend. A scale going from 1 to 3 at interpolatedTime 0.5 gives 2.
                from += ((to - from) * interpolatedTime);
                mTempValues[i] = from;
            }
        }
        t.getMatrix().setValues(mTempValues);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    public boolean willChangeTransformationMatrix() {
        return true;
    }

}
