/*
 * Runs the connect sequence: it marks the main screen as connecting or reconnecting, preloads the
 * connect ads and waits. Afterwards it hands off to the finish step if the activity is resumed, or
 * to the idle step if not. The measured time is passed on so the next step can stretch a first
 * connect to at least two seconds.
 */
package app.proxy.coroutines

import kotlinx.coroutines.CoroutineScope
import ads.AdPlacement
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import callbacks.ConnectWaitCallback
import com.github.shadowsocks.bg.BaseService.State
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import vpn.fastdaily.plus.proxy.activiy.MainActivity

class ConnectVpnCoroutine(
    private val activity: MainActivity,
    private val reconnect: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend fun invoke() {
        val startTime = System.currentTimeMillis()
        if (activity.connectionState.isReconnecting) {
            activity.updateConnectionState(State.RECONNECTING)
        } else {
            activity.updateConnectionState(State.CONNECTING)
        }
        // The callback holds this same IntRef, so it can change the count that the loop below
        // checks.
        val waitCounter = Ref.IntRef()
        val adCallback = ConnectWaitCallback(waitCounter)

        val connectAd = AdPlacement.CONNECT_SUCCESS
        // Load, error and dismiss events of the success ad all go to one callback.
        connectAd.loadedCallback = adCallback
        connectAd.errorCallback = adCallback
        connectAd.dismissCallback = adCallback
        connectAd.loadNext(false)

        AdPlacement.CONNECT.loadNext(false)

        // Waits up to 160 steps of 64 ms; the ad callback shares the counter
        while (waitCounter.element < 160) {
            delay(64)
            // With nothing else moving the counter, 160 × 64 ms gives a wait of about 10.2 s.
            waitCounter.element++
        }
        val endTime = System.currentTimeMillis()
        // Wall time of the whole wait, ad loading included.
        val elapsedTime = endTime - startTime
        // The finish step, which launches the permission request, runs only while the screen is in
        // front; otherwise the idle step only sets the UI state.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            activity.lifecycleScope.launchWhenResumed {
                ConnectVpnFinishCoroutine(reconnect, elapsedTime, activity).invoke()
            }
        } else {
            activity.lifecycleScope.launchWhenCreated {
                ConnectVpnIdleCoroutine(reconnect, elapsedTime, activity).invoke()
            }
        }
    }
}
