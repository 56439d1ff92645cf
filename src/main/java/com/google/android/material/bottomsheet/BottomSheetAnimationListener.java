/*
 * Links a ValueAnimator to a BottomSheetBehavior so that the sheet's shape drawable follows the
 * animation. The drawable is fetched again from the behavior on every frame rather than kept.
 */
package com.google.android.material.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * Forwards each animated value to the behavior's shape drawable; frames are dropped while it is null.
 */
public class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener{

    public final BottomSheetBehavior behavior;

    public BottomSheetAnimationListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast expects a float-valued animator such as one from ValueAnimator.ofFloat. An
        // int-valued animator would make it throw ClassCastException.
        float animatedValue = (float) valueAnimator.getAnimatedValue();
        MaterialShapeDrawable target = behavior.getMaterialShapeDrawable();
        if (target != null) {
            target.setInterpolation(animatedValue);
        }

    }
}
