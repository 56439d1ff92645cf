/*
 * Shows the native ad held in the shared reference inside the result screen's ad container.
 */
package app.proxy.coroutines

import ads.AdPlacement
import kotlin.jvm.internal.Ref
import vpn.fastdaily.plus.proxy.activiy.ConnectResultActivity

class ChangeUiByStateCoroutine(
    private val adRef: Ref.ObjectRef<AdPlacement?>,
    private val activity: ConnectResultActivity
) {
    suspend fun invoke() {
        // Does nothing while the reference holds null.
        adRef.element?.showNativeAd(activity.adContainer)
    }
}
