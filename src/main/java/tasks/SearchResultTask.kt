package tasks

import androidx.lifecycle.lifecycleScope
import app.proxy.coroutines.ConnectVpnCoroutine
import core.Core
import model.ProxyNode
import vpn.fastdaily.plus.proxy.activiy.MainActivity

/** Connects to the server the search picked; with none, puts the screen back to the current state. */
class SearchResultTask(private val best: ProxyNode?, private val activity: MainActivity) : Runnable {
    override fun run() {
        if (best == null) return activity.updateUiForState(activity.connectionState)
        Core.switchProfile(best.profile.id)
        activity.lifecycleScope.launchWhenCreated(ConnectVpnCoroutine(activity, false))
    }
}
