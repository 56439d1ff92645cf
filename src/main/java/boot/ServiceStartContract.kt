package boot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.result.contract.ActivityResultContract
import core.Core
import preference.DataStore

/**
 * Starts the VPN service, asking for the VPN permission first in "vpn" mode. The result is true when
 * the service could not be started.
 */
class ServiceStartContract : ActivityResultContract<Void?, Boolean>() {
    private var permissionIntent: Intent? = null

    override fun getSynchronousResult(context: Context, input: Void?): SynchronousResult<Boolean>? {
        if (DataStore.serviceMode == "vpn") permissionIntent = VpnService.prepare(context)
        if (permissionIntent != null) return null
        Core.startService()
        return SynchronousResult(false)
    }

    override fun createIntent(context: Context, input: Void?) = permissionIntent!!

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        if (resultCode != Activity.RESULT_OK) return true
        Core.startService()
        return false
    }
}
