/*
 * Handles three clicks on the main screen, chosen by the variant passed in. 0 opens the proxy list
 * for a result, 1 opens the privacy policy, and any other value opens the per-app proxy screen.
 * Variant 0 and the per-app path act only when connectionState is Idle, Connected or Stopped, so
 * clicks in other states are ignored. When already Connected, the per-app path shows a
 * DisconnectDialogFragment carrying an OpenProxyAppAction instead of navigating.
 */
package app.proxy.coroutines;

import android.content.Intent;
import android.view.View;

import com.github.shadowsocks.bg.BaseService.State;

import app.dialog.DisconnectDialogFragment;
import vpn.fastdaily.plus.proxy.activiy.AppProxyActivity;
import vpn.fastdaily.plus.proxy.activiy.MainActivity;
import vpn.fastdaily.plus.proxy.activiy.PrivacyPolicyActivity;
import vpn.fastdaily.plus.proxy.activiy.SelectProxyListActivity;

public final class MainClickListener implements View.OnClickListener {
    public final int variant;
    public final MainActivity activity;

    public MainClickListener(MainActivity mainActivity, int variant) {
        this.variant = variant;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0:
                MainActivity activity = this.activity;
                State state = activity.connectionState;
                if (state == State.Idle || state == State.Connected || state == State.Stopped) {
                    Intent intent = new Intent(activity, SelectProxyListActivity.class);
                    // The current state goes with the intent under the key "state", and the result
                    // comes back to the activity tagged with request code 99.
                    intent.putExtra("state", activity.connectionState);
                    activity.startActivityForResult(intent, 99);
                    return;
                }
                return;
            case 1:
                MainActivity activity2 = this.activity;
                activity2.startActivity(new Intent(activity2, PrivacyPolicyActivity.class));
                return;
            default:
                MainActivity activity3 = this.activity;
                State state2 = activity3.connectionState;
                if (state2 == State.Idle || state2 == State.Connected || state2 == State.Stopped) {
                    // Only Connected goes through the confirm dialog. Idle and Stopped fall
                    // through and start AppProxyActivity directly.
                    if (state2 == State.Connected) {
                        DisconnectDialogFragment disconnectDialogFragment = new DisconnectDialogFragment();
                        disconnectDialogFragment.eventSource = new OpenProxyAppAction(disconnectDialogFragment, activity3);
                        disconnectDialogFragment.show(activity3.getSupportFragmentManager(), null);
                        return;
                    }
                    activity3.startActivity(new Intent(activity3, AppProxyActivity.class));
                    return;
                }
                return;
        }
    }
}
