/*
 * Tests the application class in three areas. Start-up moves data from credential storage to
 * device storage and copies the bundled rules only when the package update time changes. Start-up
 * also creates the default Firebase app. Service states flow back to the main screen, including
 * when the VPN permission is refused. Robolectric has already created the App before each test, so
 * the tests call onCreate again after setting up the storage it reads.
 */
package vpn.fastdaily.plus.proxy

import acl.Acl
import ads.AdPlacement
import android.app.Activity
import android.content.Intent
import android.view.View
import com.github.shadowsocks.bg.BaseService.State
import connection.IConnectionService
import connection.TrafficStats
import boot.DirectBoot
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import com.google.firebase.FirebaseApp
import core.Core
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import preference.DataStore
import vpn.fastdaily.plus.proxy.activiy.MainActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun startMovesSettingsAndUserRulesAndCopiesTheBundledRulesOncePerUpdate() {
        Host.boot()
        assertEquals(6, AdPlacement.LOAD_AD.maxShowsPerDay)
        assertEquals(3, AdPlacement.CONNECT.maxClicksPerDay)
        // Sets up the layout before migration: no database in device storage, an empty one in app
        // storage, and user rules in the file resolved from the app context.
        Core.deviceStorage.deleteDatabase("config.db")
        app.openOrCreateDatabase("config.db", 0, null).close()
        val userRules = Acl.getFile("custom-rules-user", app)
        userRules.writeText("[proxy_all]\n")
        val bundled = File(Core.deviceStorage.noBackupFilesDir, "bypass-lan.acl")
        bundled.delete()
        // -5 cannot match the package's real lastUpdateTime, so the bundled copy has to run.
        DataStore.publicStore.putLong("assetUpdateTime", -5) // the app was updated since
        app.onCreate()
        assertTrue(Core.deviceStorage.getDatabasePath("config.db").exists())
        assertFalse(app.getDatabasePath("config.db").exists())
        assertEquals("[proxy_all]\n", Acl.getFile("custom-rules-user").readText())
        assertFalse(userRules.exists())
        assertTrue(bundled.readText().contains("[bypass_list]"))
        // After the copy the stored time equals lastUpdateTime, and that is what makes the second
        // onCreate skip the copy.
        assertEquals(Core.packageInfo.lastUpdateTime, DataStore.publicStore.getLong("assetUpdateTime"))

        bundled.delete()
        // With directBootAware set, the profile switched to before the restart is expected to be
        // readable through DirectBoot afterwards.
        DataStore.publicStore.putBoolean("directBootAware", true)
        Core.switchProfile(PrivateDatabase.profileDao.create(Profile().apply { name = "Canada" }))
        app.onCreate()
        assertFalse("the same update time copies nothing", bundled.exists())
        assertEquals("Canada", DirectBoot.getDeviceProfile()!!.name)
    }

    @Test
    fun startInitialisesTheDefaultFirebaseApp() {
        // No onCreate call here: the start Robolectric performed must already leave exactly one
        // app, the default one.
        assertEquals(listOf(FirebaseApp.DEFAULT_APP_NAME), FirebaseApp.getApps(app).map { it.name })
    }

    @Test
    fun serviceStatesReachTheMainScreen() {
        Host.boot()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idling lets the bind to the VPN service complete, so serviceConnection.service is set
        // before the callback is registered.
        Host.idle()
        val states = ArrayList<State>()
        main.serviceConnection.service!!.registerCallback(object : IConnectionService.Callback {
            override fun stateChanged(state: Int, profileName: String?, msg: String?) {
                // The callback receives an ordinal, mapped back to State by position.
                states.add(State.values()[state])
            }
            override fun trafficUpdated(profileId: Long, stats: TrafficStats) = Unit
        })
        Core.switchProfile(1)
        // The prepare result from boot is null, so no consent screen appears and the start goes
        // through; Host.idle then turns that start into onStartCommand.
        main.vpnPermissionLauncher.launch(null)
        Host.idle()
        assertEquals(listOf(State.Connecting, State.Connected), states)
        assertEquals(State.Connected, App.vpnState)
        assertEquals(View.VISIBLE, main.connectedBgView.visibility)

        Core.stopService()
        Host.idle()
        assertEquals(listOf(State.Connecting, State.Connected, State.Stopping, State.Stopped), states)
        assertEquals(State.Stopped, main.connectionState)
        assertEquals(View.VISIBLE, main.unconnectedBgView.visibility)
    }

    @Test
    fun refusedVpnPermissionShowsIdle() {
        Host.boot()
        // A non-null prepare intent means consent is needed, so the launcher starts that activity
        // for a result, and the test answers with RESULT_CANCELED.
        ShadowVpnService.setPrepareResult(Intent("android.net.VpnService"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.updateConnectionState(State.CONNECTING)
        main.vpnPermissionLauncher.launch(null)
        val request = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        Host.idle()
        assertEquals(State.Idle, main.connectionState)
        assertEquals(null, shadowOf(app).nextStartedService?.takeIf { it.action == null })
    }
}
