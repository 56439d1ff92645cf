package callbacks

import ads.AdPlacement
import kotlin.jvm.internal.Ref

/** Ends the connect ads' wait loop early: an ad result sets its shared counter to the loop's limit. */
class ConnectWaitCallback(private val waitCounter: Ref.IntRef) : AdPlacement.AdDismissCallback {
    override fun onDone() {
        waitCounter.element = 160
    }
}
