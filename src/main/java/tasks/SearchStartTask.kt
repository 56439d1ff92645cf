package tasks

import com.github.shadowsocks.bg.BaseService
import vpn.fastdaily.plus.proxy.activiy.MainActivity

/** Shows the connecting look while the fastest server is searched; the state itself is unchanged. */
class SearchStartTask(private val activity: MainActivity) : Runnable {
    override fun run() = activity.updateUiForState(BaseService.State.CONNECTING)
}
