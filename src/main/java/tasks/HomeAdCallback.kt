package tasks

import ads.AdPlacement
import androidx.lifecycle.lifecycleScope
import app.proxy.coroutines.ShowAdCoroutine
import vpn.fastdaily.plus.proxy.activiy.MainActivity

/**
 * HOME's loadedCallback: shows the home native ad once the main screen is resumed.
 */
class HomeAdCallback(
    private val activity: MainActivity
) : AdPlacement.AdDismissCallback {
    override fun onDone() {
        activity.lifecycleScope.launchWhenResumed { ShowAdCoroutine(activity).invoke() }
    }
}
