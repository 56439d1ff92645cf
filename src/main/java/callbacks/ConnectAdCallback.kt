package callbacks

import ads.AdPlacement
import androidx.lifecycle.lifecycleScope
import app.proxy.coroutines.ChangeUiByStateCoroutine
import kotlin.jvm.internal.Ref
import vpn.fastdaily.plus.proxy.activiy.ConnectResultActivity

/**
 * CONNECT's or DISCONNECT's loadedCallback on the result screen: shows that native ad there.
 */
class ConnectAdCallback(
    private val activity: ConnectResultActivity,
    private val placement: AdPlacement?
) : AdPlacement.AdDismissCallback {
    override fun onDone() {
        val adRef = Ref.ObjectRef<AdPlacement?>()
        adRef.element = placement
        activity.lifecycleScope.launchWhenResumed { ChangeUiByStateCoroutine(adRef, activity).invoke() }
    }
}
