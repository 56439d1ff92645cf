/*
 * Used when the screen was not resumed after the ad wait. After the same two-second top-up, it
 * sets the UI to connected when reconnecting and to idle otherwise, without starting the service.
 */
package app.proxy.coroutines

import com.github.shadowsocks.bg.BaseService.State
import kotlinx.coroutines.delay
import vpn.fastdaily.plus.proxy.activiy.MainActivity

class ConnectVpnIdleCoroutine(
    private val reconnect: Boolean,
    private val elapsedTime: Long,
    private val activity: MainActivity
) {
    suspend fun invoke() {
        if (!reconnect) {
            val remainingTime = 2000 - elapsedTime
            delay(remainingTime)
        }
        if (activity.connectionState.isReconnecting) {
            activity.updateConnectionState(State.Connected)
        } else {
            activity.updateConnectionState(State.Idle)
        }
    }
}
