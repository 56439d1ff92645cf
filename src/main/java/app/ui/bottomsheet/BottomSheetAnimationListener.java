package app.ui.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import x6.f_2;

/**
 * Forwards each animated value to behavior.i on every frame. Frames are dropped while i is null.
 */
public class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener{

    public final BottomSheetBehavior behavior;

    public BottomSheetAnimationListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs an animator built with float values. An int animator would throw
        // ClassCastException here.
        float animatedValue = (float) valueAnimator.getAnimatedValue();
        f_2 target = behavior.i;
        if (target != null) {
            target.q(animatedValue);
        }

    }
}
