/*
 * Dispatches three main-screen clicks by the variant given at construction. 0 toggles the VPN, 1
 * opens the navigation drawer, and any other value shows the activity's rating dialog. For 0, the
 * work is either a DisconnectVpnCoroutine launched on the activity's lifecycle scope or a call to
 * pickFastestProfile.
 */
package app.proxy.coroutines;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.github.shadowsocks.bg.BaseService.State;

import vpn.fastdaily.plus.proxy.activiy.MainActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int variant;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity mainActivity, int variant) {
        this.variant = variant;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0:
                MainActivity mainActivity = activity;
                State state = mainActivity.connectionState;
                // Other states ignore the click. state.canStop then chooses between launching
                // DisconnectVpnCoroutine and pickFastestProfile.
                if (state == State.Idle || state == State.Stopped || state == State.Connected) {
                    if (state.canStop) {
                        // launchWhenCreated runs the coroutine only while mainActivity's lifecycle
                        // is at least CREATED, and cancels it when the lifecycle is destroyed.
                        androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(mainActivity).launchWhenCreated(new DisconnectVpnCoroutine(mainActivity));
                        return;
                    } else {
                        mainActivity.pickFastestProfile();
                        return;
                    }
                }
                return;
            case 1:
                MainActivity activity = this.activity;
                DrawerLayout drawer = activity.getDrawerLayout();

                // GravityCompat.START finds the drawer by its layout-relative start edge. A missing
                // start drawer is not skipped: openDrawer then throws IllegalArgumentException.
                if (!drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.openDrawer(GravityCompat.START, true);
                    return;
                }
                return;
            default:
                MainActivity activity3 = this.activity;
                // ratingDialog is read when the click happens, so the activity must have set it by
                // then or show throws NullPointerException.
                DialogFragment ratingDialog = activity3.ratingDialog;
                ratingDialog.show(activity3.getSupportFragmentManager(), null);
                return;
        }
    }
}
