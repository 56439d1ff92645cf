package connection

/**
 * What the bound VPN service offers: its state as a BaseService.State ordinal, state callbacks and
 * traffic reports.
 */
interface IConnectionService {
    interface Callback {
        fun stateChanged(state: Int, profileName: String?, msg: String?)
        fun trafficUpdated(profileId: Long, stats: TrafficStats)
    }

    val state: Int
    fun registerCallback(cb: Callback)
    fun unregisterCallback(cb: Callback)
    fun startBandwidthListening(cb: Callback, timeout: Long)
    fun stopBandwidthListening(cb: Callback)
}
