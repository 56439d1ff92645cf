package actions

import ads.AdPlacement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import vpn.fastdaily.plus.proxy.activiy.WelcomeActivity

/**
 * Fills the welcome progress while LOAD_AD loads, for 8 s at most, then shows LOAD_AD. An ad result
 * (WelcomeAdListener) sets progressValue to 0 and so ends the wait early.
 */
class WelcomeLaunchTask(private val activity: WelcomeActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (activity.progressValue > 0) {
            activity.progressBar.scaleX = (100 - activity.progressValue) / 100f
            activity.progressText.text = "${100 - activity.progressValue}%"
            delay(80)
            activity.progressValue--
        }
        activity.progressBar.scaleX = 1f
        activity.progressText.text = "100%"
        // An interstitial when one loaded; without one the dismiss comes at once.
        AdPlacement.LOAD_AD.showAd(activity)
    }
}
