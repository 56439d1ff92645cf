/*
 * Finishes a connect attempt. It stretches a first connect to two seconds and logs the attempt. It
 * then either broadcasts a reload to the running service or launches the VPN permission request.
 * Finally it records request code 1 for the result step.
 */
package app.proxy.coroutines

import ads.AdPlacement
import android.content.Intent
import core.Core
import kotlinx.coroutines.delay
import vpn.fastdaily.plus.proxy.activiy.MainActivity

class ConnectVpnFinishCoroutine(
    private val reconnect: Boolean,
    private val elapsedTime: Long,
    private val activity: MainActivity
) {
    suspend fun invoke() {
        if (!reconnect) {
            // Example: after 600 ms elapsed it waits 1400 ms more. At 2000 ms or more the value is
            // zero or negative, and delay returns at once.
            val remainingTime = 2000 - elapsedTime
            delay(remainingTime)
        }
        AdPlacement.logEvent("dailyplus_connect_sum", null)
        if (activity.connectionState.isReconnecting) {
            Core.app.sendBroadcast(
                Intent("com.github.shadowsocks.RELOAD").setPackage(Core.app.packageName)
            )
        } else {
            activity.vpnPermissionLauncher.launch(null)
        }
        activity.lastRequestCode = 1
    }
}
