package host

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.github.shadowsocks.bg.VpnService
import com.google.android.gms.measurement.AppMeasurementService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/**
 * Android's part, which Robolectric leaves to the caller: the manifest's provider, its normal
 * permissions, the VPN service that the app binds and starts, and the activities it starts.
 */
object Host {
    lateinit var service: ServiceController<VpnService>

    /**
     * Creates lifecycle-process's provider, the VPN service, whose binder the app's bind receives, and
     * analytics' measurement service, which every other bind receives;
     * the manifest's normal permissions are granted as at install, and the VPN permission too.
     */
    fun boot() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        ShadowVpnService.setPrepareResult(null) // the user granted the VPN permission before
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK)
        service = Robolectric.buildService(VpnService::class.java).create()
        val intent = Intent(app, VpnService::class.java).setAction("com.github.shadowsocks.SERVICE")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, VpnService::class.java), service.get().onBind(intent))
        val measurement = Robolectric.buildService(AppMeasurementService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AppMeasurementService::class.java), measurement.onBind(Intent("com.google.android.gms.measurement.START")))
    }

    /**
     * Lets time pass on the main thread, starting the services the app asked for on the way. The
     * clock of the main looper and the real one move together: coroutines launched with
     * launchWhenX delay on the real clock.
     */
    fun idle(millis: Long = 0) {
        var passed = 0L
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(50, millis)))
            while (true) {
                val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: break
                // Robolectric lists the bind's intent (action ...SERVICE) among the started ones too
                if (intent.component?.className == VpnService::class.java.name && intent.action == null) service.startCommand(0, 1)
            }
            if (millis > 0) Thread.sleep(50)
            passed += 50
        } while (passed < millis)
    }

    /** Launches the activity the app started last, if any. */
    fun <T : Activity> next(type: Class<T>): ActivityController<T>? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        return if (intent.component?.className == type.name) Robolectric.buildActivity(type, intent).setup() else null
    }
}
