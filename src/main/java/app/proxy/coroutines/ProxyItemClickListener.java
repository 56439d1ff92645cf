/*
 * Handles a tap on the main-screen tab at a fixed position. While Connected, it first asks through
 * a DisconnectDialogFragment whose eventSource is a ChangeUiAction for that position. In every
 * other state it calls highlightTab(position) directly.
 */
package app.proxy.coroutines;

import android.view.View;

import com.github.shadowsocks.bg.BaseService.State;

import app.dialog.DisconnectDialogFragment;
import vpn.fastdaily.plus.proxy.activiy.MainActivity;

public final class ProxyItemClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int position;

    public ProxyItemClickListener(MainActivity mainActivity, int position) {
        this.activity = mainActivity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (activity.connectionState == State.Connected) {
            DisconnectDialogFragment disconnectDialogFragment = new DisconnectDialogFragment();
            disconnectDialogFragment.eventSource = new ChangeUiAction(activity, position);
            disconnectDialogFragment.show(activity.getSupportFragmentManager(), null);
            return;
        }
        activity.highlightTab(position);
    }
}
