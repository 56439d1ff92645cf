package app.ui.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import n0.d_2;

/**
 * Action callback that always requests the fixed state on the behavior. It ignores the view and
 * the arguments.
 */
public class BottomSheetStateListener implements d_2{

    public final BottomSheetBehavior behavior;
    public final int state;

    public BottomSheetStateListener(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public boolean a(View view, d_2.a_2 arguments) {
        behavior.A(state);
        return true;
    }
}
