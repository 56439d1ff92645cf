// Stand-in for the VPN service library's service core (not served). The tunnel itself (a device and a
// native proxy) is not rebuilt: this does the service's part of the job, its states, its binder and
// its callbacks.
package com.github.shadowsocks.bg

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.github.shadowsocks.database.Profile
import connection.IConnectionService
import connection.TrafficStats
import core.Core

object BaseService {
    /** Ordinals are read by the app: 0-4 are the service's own states, 5-7 the app's transitions. */
    enum class State(@JvmField val isReconnecting: Boolean = false, @JvmField val canStop: Boolean = false) {
        Idle, Connecting, Connected(true, true), Stopping, Stopped, CONNECTING, RECONNECTING(true), DISCONNECTING
    }

    /** What each of the three services runs: started, it connects to the current profile until closed. */
    class Data(private val service: Service) : Binder(), IConnectionService {
        private var currentState = State.Idle
        private val callbacks = LinkedHashSet<IConnectionService.Callback>()
        private val bandwidthListeners = HashMap<IConnectionService.Callback, Long>()
        private val handler = Handler(Looper.getMainLooper())
        var profile: Profile? = null

        private val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    "com.github.shadowsocks.CLOSE" -> stop()
                    "com.github.shadowsocks.RELOAD" -> connect()
                }
            }
        }

        override val state get() = currentState.ordinal

        override fun registerCallback(cb: IConnectionService.Callback) {
            callbacks.add(cb)
        }

        override fun unregisterCallback(cb: IConnectionService.Callback) {
            callbacks.remove(cb)
            bandwidthListeners.remove(cb)
        }

        override fun startBandwidthListening(cb: IConnectionService.Callback, timeout: Long) {
            if (bandwidthListeners.put(cb, timeout) == null) reportTraffic(cb)
        }

        override fun stopBandwidthListening(cb: IConnectionService.Callback) {
            bandwidthListeners.remove(cb)
        }

        // Reports this app's bytes sent and received while connected, every timeout ms.
        private fun reportTraffic(cb: IConnectionService.Callback) {
            val timeout = bandwidthListeners[cb] ?: return
            val profile = profile
            if (currentState == State.Connected && profile != null) cb.trafficUpdated(profile.id, TrafficStats(
                android.net.TrafficStats.getUidTxBytes(Process.myUid()), android.net.TrafficStats.getUidRxBytes(Process.myUid())))
            handler.postDelayed({ reportTraffic(cb) }, timeout)
        }

        private fun changeState(state: State) {
            currentState = state
            for (cb in callbacks.toList()) cb.stateChanged(state.ordinal, profile?.name, null)
        }

        fun start() {
            if (currentState == State.Connected) return
            val filter = IntentFilter("com.github.shadowsocks.CLOSE").apply { addAction("com.github.shadowsocks.RELOAD") }
            if (Build.VERSION.SDK_INT >= 33) service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            else service.registerReceiver(receiver, filter)
            connect()
        }

        /** Connects to the current profile, again when reloaded. */
        private fun connect() {
            changeState(State.Connecting)
            profile = Core.currentProfile
            if (profile == null) return stop()
            if (Build.VERSION.SDK_INT >= 26) service.startForeground(1, Notification.Builder(service, "service-vpn")
                .setContentTitle(profile!!.name).setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentIntent(PendingIntent.getActivity(service, 0, Core.activityIntentFactory.create(service),
                    PendingIntent.FLAG_IMMUTABLE)).build())
            changeState(State.Connected)
        }

        fun stop() {
            changeState(State.Stopping)
            service.unregisterReceiver(receiver)
            if (Build.VERSION.SDK_INT >= 24) service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            changeState(State.Stopped)
            service.stopSelf()
        }
    }
}
