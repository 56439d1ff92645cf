package app.proxy.coroutines;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.github.shadowsocks.bg.a_2;

import vpn.fastdaily.plus.proxy.activiy.MainActivity;

/**
 * Variant 0 toggles the connection, 1 opens the start drawer, and any other value shows the rating
 * dialog.
 */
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
                int unsetFlag = MainActivity.UNSET_FLAG;
                a_2 vpn = mainActivity.connectionState;
                // Other connection states ignore the click. vpn.q then chooses between launching
                // DisconnectVpnCoroutine and pickFastestProfile.
                if (vpn == a_2.Idle || vpn == a_2.Stopped || vpn == a_2.Connected) {
                    if (vpn.q) {
                        androidx.lifecycle.o_2.e(mainActivity).i(new DisconnectVpnCoroutine(mainActivity, null));
                        return;
                    } else {
                        mainActivity.pickFastestProfile();
                        return;
                    }
                }
                return;
            case 1:
                MainActivity activity = this.activity;
                int unsetFlag2 = MainActivity.UNSET_FLAG;
                DrawerLayout drawer = activity.getDrawerLayout();

                // 8388611 is Gravity.START (0x800003), so the drawer is found by its
                // layout-relative start edge.
                View drawerView = drawer.d(8388611);
                // A missing start drawer is not skipped. The condition is true for null, and the
                // second lookup then throws IllegalArgumentException.
                if (drawerView != null ? !drawer.l(drawerView) : true) {
                    DrawerLayout drawer2 = activity.getDrawerLayout();
                    View view2 = drawer2.d(8388611);
                    if (view2 == null) {
                        throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.i(8388611));
                    }
                    drawer2.o(view2, true);
                    return;
                }
                return;
            default:
                MainActivity activity3 = this.activity;
                int unsetFlag3 = MainActivity.UNSET_FLAG;
                DialogFragment ratingDialog = activity3.ratingDialog;
                ratingDialog.u0(activity3.u(), null);
                return;
        }
    }
}
