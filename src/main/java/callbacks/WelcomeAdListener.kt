package callbacks

import ads.AdPlacement
import vpn.fastdaily.plus.proxy.activiy.WelcomeActivity

/** LOAD_AD's loaded, error and limit result: the welcome stops waiting and goes on. */
class WelcomeAdListener(private val activity: WelcomeActivity) : AdPlacement.AdDismissCallback {
    override fun onDone() {
        activity.progressValue = 0
    }
}
