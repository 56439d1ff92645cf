/*
 * Closes a screen or a dialog when a view is clicked, and the constructor chooses which. Each
 * overload stores its target with a fixed variant code, and onClick switches on that code to cast
 * target back to the matching type. The two activities are finished, while the two dialog
 * fragments cancel their Dialog only when getDialog returns one.
 */
package app.proxy.coroutines;

import android.app.Dialog;
import android.view.View;

import app.dialog.DisconnectDialogFragment;
import app.dialog.RatingDialogFragment;
import vpn.fastdaily.plus.proxy.activiy.ConnectResultActivity;
import vpn.fastdaily.plus.proxy.activiy.PrivacyPolicyActivity;

public final class DismissClickListener implements View.OnClickListener {
    /**
     * Only the constructors set this: 0 is ConnectResultActivity, 1 is PrivacyPolicyActivity, 2 is
     * DisconnectDialogFragment and 3 is RatingDialogFragment. It must agree with target's real
     * type, or the cast in onClick throws ClassCastException.
     */
    public final int variant;
    public final Object target;

    public DismissClickListener(DisconnectDialogFragment disconnectDialogFragment) {
        this.variant = 2;
        this.target = disconnectDialogFragment;
    }

    public DismissClickListener(RatingDialogFragment ratingDialogFragment) {
        this.variant = 3;
        this.target = ratingDialogFragment;
    }

    public DismissClickListener(ConnectResultActivity connectResultActivity) {
        this.variant = 0;
        this.target = connectResultActivity;
    }

    public DismissClickListener(PrivacyPolicyActivity privacyPolicyActivity) {
        this.variant = 1;
        this.target = privacyPolicyActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0:
                ConnectResultActivity connectResultActivity = (ConnectResultActivity) target;
                connectResultActivity.finish();
                return;
            case 1:
                PrivacyPolicyActivity privacyPolicyActivity = (PrivacyPolicyActivity) target;
                privacyPolicyActivity.finish();
                return;
            case 2:
                DisconnectDialogFragment disconnectDialogFragment = (DisconnectDialogFragment) target;
                // A null dialog makes the click do nothing. Unlike MultiClickListener variant 5, this
                // path never invokes eventSource.
                Dialog dialog = disconnectDialogFragment.getDialog();
                if (dialog != null) {
                    dialog.cancel();
                    return;
                }
                return;
            // Only variant 3 reaches this branch, because the other constructors set 0, 1 or 2.
            // Here too a null dialog makes the click do nothing.
            default:
                RatingDialogFragment ratingDialogFragment = (RatingDialogFragment) target;
                Dialog dialog2 = ratingDialogFragment.getDialog();
                if (dialog2 != null) {
                    dialog2.cancel();
                    return;
                }
                return;
        }
    }
}
