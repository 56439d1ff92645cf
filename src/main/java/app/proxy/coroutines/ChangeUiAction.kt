package app.proxy.coroutines

import androidx.lifecycle.lifecycleScope
import vpn.fastdaily.plus.proxy.activiy.MainActivity

/**
 * Highlights the chosen tab, then starts a disconnect.
 */
class ChangeUiAction(
    private val activity: MainActivity,
    private val position: Int
) {
    operator fun invoke() {
        activity.highlightTab(position)
        activity.lifecycleScope.i {
            DisconnectVpnCoroutine(activity).invoke()
        }
    }
}
