package app.proxy.coroutines

import android.content.Intent
import app.dialog.DisconnectDialogFragment
import core.ProxyCore
import vpn.fastdaily.plus.proxy.activiy.AppProxyActivity
import vpn.fastdaily.plus.proxy.activiy.MainActivity

/**
 * Stops the service before opening the per-app proxy screen.
 */
class OpenProxyAppAction(
    private val host: DisconnectDialogFragment,
    private val activity: MainActivity
) {
    operator fun invoke() {
        ProxyCore.instance.stopService()
        // The intent uses the activity as context but is started from the dialog fragment.
        host.startActivity(
            Intent(activity, AppProxyActivity::class.java)
        )
    }
}
