// Stand-in for the VPN service library's proxy mode service (not served); see BaseService.Data.
package com.github.shadowsocks.bg

import android.app.Service
import android.content.Intent

open class ProxyService : Service() {
    private val data = BaseService.Data(this)

    override fun onBind(intent: Intent) = data

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        data.start()
        return START_NOT_STICKY
    }
}
