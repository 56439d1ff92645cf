/*
 * Chooses the result ad from the new state and the last request code. Connected after a connect
 * request (1) picks the connect ad, and stopped after a disconnect request (2) picks the
 * disconnect ad. Any other pair returns without showing anything.
 */
package app.proxy.coroutines

import ads.AdPlacement
import com.github.shadowsocks.bg.BaseService.State
import kotlinx.coroutines.delay
import vpn.fastdaily.plus.proxy.activiy.MainActivity

class IntoConnResultCoroutine(
    private val state: State,
    private val activity: MainActivity,
) {
    suspend fun invoke() {
        var adPlacement : AdPlacement? = null
        if (state == State.Connected && activity.lastRequestCode == 1) {
            AdPlacement.logEvent("dailyplus_connect_suc", null)
            adPlacement = AdPlacement.CONNECT_SUCCESS
        } else if (state == State.Stopped && activity.lastRequestCode == 2) {
            adPlacement = AdPlacement.DISCONNECT_SUCCESS
        } else {
            return
        }
        // Before the ad is shown, its dismiss handler is set to a MainResultCallback built with
        // the activity and 1.
        adPlacement?.dismissCallback = MainResultCallback(activity, 1)
        delay(100)
        adPlacement?.showAd(activity)
        // The show event is logged only when the placement's limit has not been reached.
        if (adPlacement != null && !adPlacement.isLimitReached()) {
            AdPlacement.logEvent("${adPlacement.placementName}_show_CHAN", null)
        }
    }
}
