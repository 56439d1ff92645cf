/*
 * Accessibility command that moves the given BottomSheetBehavior to the state fixed at
 * construction. It always reports the action as handled by returning true, whatever view or
 * arguments it receives.
 */
package app.ui.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public class BottomSheetStateListener implements AccessibilityViewCommand{

    public final BottomSheetBehavior behavior;
    public final int state;

    public BottomSheetStateListener(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        behavior.setState(state);
        return true;
    }
}
