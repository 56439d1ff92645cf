package host

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.github.shadowsocks.bg.VpnService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/**
 * Android's part, which Robolectric leaves to the caller: the manifest's provider, the VPN service
 * that the app binds and starts, and the activities it starts.
 */
object Host {
    lateinit var service: ServiceController<VpnService>

    /** Creates lifecycle-process's provider and the VPN service, whose binder the app's bind receives. */
    fun boot() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val app = RuntimeEnvironment.getApplication()
        service = Robolectric.buildService(VpnService::class.java).create()
        val intent = Intent(app, VpnService::class.java).setAction("com.github.shadowsocks.SERVICE")
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VpnService::class.java), service.get().onBind(intent))
    }

    /** Lets time pass on the main thread, starting the services the app asked for on the way. */
    fun idle(millis: Long = 0) {
        val end = millis
        var passed = 0L
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(100, end - passed).coerceAtLeast(0)))
            passed += 100
            while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedService != null) service.startCommand(0, 1)
        } while (passed < end)
    }

    /** Launches the activity the app started last, if any. */
    fun <T : Activity> next(type: Class<T>): ActivityController<T>? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        return if (intent.component?.className == type.name) Robolectric.buildActivity(type, intent).setup() else null
    }
}
