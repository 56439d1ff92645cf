/*
 * Runs the disconnect sequence: it marks the screen as disconnecting, preloads the disconnect ads
 * and waits. The wait lasts up to about 8.2 s unless the shared callback moves the counter. It
 * then stops the service once the activity is resumed.
 */
package app.proxy.coroutines

import kotlinx.coroutines.CoroutineScope
import ads.AdPlacement
import androidx.lifecycle.lifecycleScope
import callbacks.DisconnectWaitCallback
import com.github.shadowsocks.bg.BaseService.State
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import vpn.fastdaily.plus.proxy.activiy.MainActivity

class DisconnectVpnCoroutine(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend fun invoke() {
        activity.updateConnectionState(State.DISCONNECTING)
        // The callback holds this same IntRef, so it can change the count that the loop below
        // checks.
        val waitCounter = Ref.IntRef()
        val adCallback = DisconnectWaitCallback(waitCounter)

        AdPlacement.DISCONNECT.loadNext(false)
        val disconnectAd = AdPlacement.DISCONNECT_SUCCESS
        // Load, error and dismiss events of the success ad all go to one callback.
        disconnectAd.loadedCallback = adCallback
        disconnectAd.errorCallback = adCallback
        disconnectAd.dismissCallback = adCallback
        disconnectAd.loadNext(false)

        // Waits up to 128 steps of 64 ms; the ad callback shares the counter
        while (waitCounter.element < 128) {
            delay(64)
            waitCounter.element++
        }

        activity.lifecycleScope.launchWhenResumed {
            DisconnectVpnStopCoroutine(activity).invoke()
        }

    }
}
