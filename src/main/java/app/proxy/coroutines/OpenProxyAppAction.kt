/*
 * Dialog action that stops the VPN service, then starts AppProxyActivity from the dialog fragment,
 * with the main activity as the intent's context.
 */
package app.proxy.coroutines

import callback.ActionCallback
import state.DialogState
import android.content.Intent
import app.dialog.DisconnectDialogFragment
import core.Core
import vpn.fastdaily.plus.proxy.activiy.AppProxyActivity
import vpn.fastdaily.plus.proxy.activiy.MainActivity

class OpenProxyAppAction(
    private val host: DisconnectDialogFragment,
    private val activity: MainActivity
) : ActionCallback<DialogState> {
    override operator fun invoke() {
        Core.stopService()
        host.startActivity(
            Intent(activity, AppProxyActivity::class.java)
        )
    }
}
