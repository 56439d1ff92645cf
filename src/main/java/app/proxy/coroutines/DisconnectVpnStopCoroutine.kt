/*
 * Stops the VPN service and records request code 2, which the result step reads to choose the
 * disconnect ad.
 */
package app.proxy.coroutines

import core.Core
import vpn.fastdaily.plus.proxy.activiy.MainActivity

class DisconnectVpnStopCoroutine(
    private val activity: MainActivity
) {
    suspend fun invoke() {
        Core.stopService()
        activity.lastRequestCode = 2
    }
}
