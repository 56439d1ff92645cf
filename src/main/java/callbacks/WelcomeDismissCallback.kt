/*
 * When LOAD_AD is dismissed, runs WelcomeFinishCoroutine on the welcome activity's lifecycle
 * scope.
 */
package callbacks

import ads.AdPlacement
import androidx.lifecycle.lifecycleScope
import app.proxy.coroutines.WelcomeFinishCoroutine
import vpn.fastdaily.plus.proxy.activiy.WelcomeActivity

/** LOAD_AD's dismiss: ends the welcome screen. */
class WelcomeDismissCallback(private val activity: WelcomeActivity) : AdPlacement.AdDismissCallback {
    override fun onDone() {
        // launchWhenCreated holds the coroutine back until the activity is at least created.
        activity.lifecycleScope.launchWhenCreated { WelcomeFinishCoroutine(activity).invoke() }
    }
}
