// Stand-in for the VPN service library's VPN mode service (not served); see BaseService.Data.
package com.github.shadowsocks.bg

import android.content.Intent
import android.os.IBinder

class VpnService : android.net.VpnService() {
    private val data = BaseService.Data(this)

    override fun onBind(intent: Intent): IBinder? =
        if (intent.action == SERVICE_INTERFACE) super.onBind(intent) else data

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        data.start()
        return START_NOT_STICKY
    }
}
