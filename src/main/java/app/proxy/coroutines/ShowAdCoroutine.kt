/*
 * Shows the home native ad inside the main screen's ad container.
 */
package app.proxy.coroutines

import ads.AdPlacement
import vpn.fastdaily.plus.proxy.activiy.MainActivity

class ShowAdCoroutine(
    private val activity: MainActivity
) {
    suspend fun invoke() {
        AdPlacement.HOME.showNativeAd(activity.adContainer)

    }
}
