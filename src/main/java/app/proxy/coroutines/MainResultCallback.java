/*
 * Serves MainActivity as two callbacks. As an activity-result callback, it resets the connection
 * state to Idle when the returned Boolean is true. As an ad-dismiss callback, it opens
 * ConnectResultActivity and resets lastRequestCode to UNSET_FLAG.
 */
package app.proxy.coroutines;

import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;

import com.github.shadowsocks.bg.BaseService.State;

import ads.AdPlacement;
import vpn.fastdaily.plus.proxy.activiy.ConnectResultActivity;
import vpn.fastdaily.plus.proxy.activiy.MainActivity;

public final class MainResultCallback implements ActivityResultCallback<Boolean>, AdPlacement.AdDismissCallback {

    public final MainActivity activity;

    public MainResultCallback(MainActivity mainActivity, int variant) {
        this.activity = mainActivity;
    }

    @Override
    public void onActivityResult(Boolean failed) {
        MainActivity mainActivity = activity;
        // A false result leaves connectionState unchanged.
        if (failed) {
            mainActivity.updateConnectionState(State.Idle);
        }
    }

    @Override
    public void onDone() {
        activity.startActivity(new Intent(activity, ConnectResultActivity.class));
        this.activity.lastRequestCode = MainActivity.UNSET_FLAG;
    }
}
