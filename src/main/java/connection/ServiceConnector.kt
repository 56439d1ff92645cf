/*
 * Casts the bound binder to IConnectionService, registers serviceCallback with it, and forwards
 * state and traffic reports to the replaceable callback. bandwidthTimeout may be set before or
 * after binding: the setter applies it to a bound service, and onServiceConnected applies a stored
 * positive value. A disconnect or binder death only drops the local references.
 */
package connection

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.github.shadowsocks.bg.BaseService

/**
 * Binds an activity to the VPN service: registers serviceCallback with it and hands its state
 * changes and traffic reports on to callback.
 */
class ServiceConnector(private val listenForDeath: Boolean) : ServiceConnection, IBinder.DeathRecipient {
    interface Callback {
        fun stateChanged(state: BaseService.State, activityName: String?, profileName: String?)
        fun onServiceConnected(service: IConnectionService)
        fun onTrafficStats(profileId: Long, stats: TrafficStats)
        fun onTrafficUpdate(profileId: Long)
    }

    var connectionActive = false
    var callback: Callback? = null
    var service: IConnectionService? = null
    var callbacksRegistered = false
    var binder: IBinder? = null

    /** Traffic reports are asked for while this is above 0. */
    var bandwidthTimeout = 0L
        set(value) {
            // Copied to a local so the null check still holds for the calls below, since service
            // is a mutable property.
            val service = service
            if (service != null) {
                if (value > 0) service.startBandwidthListening(serviceCallback, value)
                else service.stopBandwidthListening(serviceCallback)
            }
            field = value
        }

    val serviceCallback = object : IConnectionService.Callback {
        override fun stateChanged(state: Int, profileName: String?, msg: String?) {
            // The state arrives as an ordinal and is mapped back to the enum by index; an ordinal
            // outside the enum throws.
            callback?.stateChanged(BaseService.State.values()[state], profileName, msg)
        }

        override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
            callback?.onTrafficStats(profileId, stats)
            callback?.onTrafficUpdate(profileId)
        }
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
        this.binder = binder
        // With listenForDeath set, a death of the service process runs binderDied, which clears
        // the same fields as a disconnect.
        if (listenForDeath) binder.linkToDeath(this, 0)
        val service = binder as IConnectionService
        this.service = service
        service.registerCallback(serviceCallback)
        callbacksRegistered = true
        // A timeout set before binding reached only the field, so it is applied here.
        if (bandwidthTimeout > 0) service.startBandwidthListening(serviceCallback, bandwidthTimeout)
        callback?.onServiceConnected(service)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        callbacksRegistered = false
        service = null
        binder = null
    }

    override fun binderDied() = onServiceDisconnected(null)
}
