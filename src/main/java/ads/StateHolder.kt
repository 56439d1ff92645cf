package ads

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.github.shadowsocks.bg.BaseService
import vpn.fastdaily.plus.proxy.App

/**
 * Counts the connection time: message 1, sent on Connected, adds one to App.counter every second
 * while App.vpnState stays Connected.
 */
class StateHolder : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        if (msg.what == 1 && App.vpnState == BaseService.State.Connected) {
            // The first message (arg1 0) only starts the count; each one after it is a second.
            App.counter += msg.arg1
            sendMessageDelayed(obtainMessage(1, 1, 0), 1000)
        }
    }
}
