/*
 * Dialog action that highlights the tab at the given position, then starts the disconnect flow in
 * the activity's lifecycle scope once the activity is at least created.
 */
package app.proxy.coroutines

import callback.ActionCallback
import state.DialogState
import androidx.lifecycle.lifecycleScope
import vpn.fastdaily.plus.proxy.activiy.MainActivity

class ChangeUiAction(
    private val activity: MainActivity,
    private val position: Int
) : ActionCallback<DialogState> {
    override operator fun invoke() {
        activity.highlightTab(position)
        activity.lifecycleScope.launchWhenCreated {
            DisconnectVpnCoroutine(activity).invoke()
        }
    }
}
