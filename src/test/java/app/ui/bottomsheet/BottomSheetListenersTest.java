/*
 * Checks two listeners against a real BottomSheetBehavior laid out inside a CoordinatorLayout
 * under Robolectric. An update listener on a ValueAnimator is expected to copy the animator's
 * progress into the interpolation of the sheet's MaterialShapeDrawable. A state listener,
 * performed on the sheet, is expected to move the behaviour to the state it was given. Both checks
 * share one sheet and one behaviour, and layout must run before either of them.
 */
package app.ui.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetAnimationListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BottomSheetListenersTest {
    @Test
    public void listenersDriveTheSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context themed = new ContextThemeWrapper(activity, R.style.Theme_MaterialComponents_Light);
        // The shapeAppearance attribute is what makes the behaviour build a MaterialShapeDrawable
        // for the sheet, and the cast in the first assertion depends on it.
        BottomSheetBehavior<View> behavior = new BottomSheetBehavior<>(themed, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shapeAppearance, "@style/ShapeAppearance.MaterialComponents").build());
        CoordinatorLayout parent = new CoordinatorLayout(themed);
        View sheet = new View(themed);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setBehavior(behavior);
        parent.addView(sheet, params);
        activity.setContentView(parent);
        // Runs the pending layout so the behaviour is attached to the sheet and has set its
        // background before the animator is driven.
        shadowOf(Looper.getMainLooper()).idle();

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // A null interpolator gives linear timing, so the animated value equals the fraction: 0.25
        // goes in and 0.25 is expected out, within 0.001.
        animator.setInterpolator(null);
        animator.addUpdateListener(new BottomSheetAnimationListener(behavior));
        // Setting the fraction on an animator that was never started still notifies its update
        // listeners, and that is what drives the listener here.
        animator.setCurrentFraction(0.25f);
        assertEquals(0.25f, ((MaterialShapeDrawable) sheet.getBackground()).getInterpolation(), 0.001f);

        new BottomSheetStateListener(behavior, BottomSheetBehavior.STATE_EXPANDED).perform(sheet, null);
        // Two seconds of looper time let the settling finish before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
    }
}
