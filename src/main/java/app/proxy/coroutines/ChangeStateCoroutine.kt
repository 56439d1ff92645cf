/*
 * Applies a new service state to the main screen's UI. Then, once the activity is resumed, it runs
 * the result step, which may show an ad after a connect or a disconnect.
 */
package app.proxy.coroutines

import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.lifecycleScope
import com.github.shadowsocks.bg.BaseService.State
import vpn.fastdaily.plus.proxy.activiy.MainActivity

class ChangeStateCoroutine(
    private val activity: MainActivity,
    private val state: State
) : suspend (CoroutineScope) -> Unit {
    /**
     * Lets the object be used where a suspend block taking a scope is expected; the scope is
     * ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend fun invoke() {
        activity.updateUiForState(state)
        activity.lifecycleScope.launchWhenResumed {
            IntoConnResultCoroutine(state, activity).invoke()
        }
    }
}
