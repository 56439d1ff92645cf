package app.proxy.coroutines;

import android.view.View;

import vpn.fastdaily.plus.proxy.activiy.MainActivity;

/**
 * Stateless listener whose click does nothing, so the single shared instance can be set on any
 * view.
 */
public final class NoOpClickListener implements View.OnClickListener {

    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
        int unsetFlag = MainActivity.UNSET_FLAG;
    }
}
