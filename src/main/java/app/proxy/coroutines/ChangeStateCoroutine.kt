package app.proxy.coroutines

import androidx.lifecycle.lifecycleScope
import com.github.shadowsocks.bg.a_2
import vpn.fastdaily.plus.proxy.activiy.MainActivity

/**
 * Applies a new connection state to the main screen, then schedules the result-ad step for it.
 */
class ChangeStateCoroutine(
    private val activity: MainActivity,
    private val state: a_2
) {
    suspend fun invoke() {
        // The UI is updated before the result step is launched, so the screen shows the new state
        // first.
        activity.updateUiForState(state)
        activity.lifecycleScope.j {
            IntoConnResultCoroutine(state, activity).invoke()
        }
    }
}
