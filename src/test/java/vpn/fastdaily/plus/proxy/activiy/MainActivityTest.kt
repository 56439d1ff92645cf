/*
 * Drives the main screen against the booted host: the connect button, the fastest-server search, a
 * server chosen on the list screen, the connection timer and the drawing of every state. Each test
 * starts from a freshly built and idled MainActivity. Many tests rely on the static
 * ProxyListFragment.selectedId, where -1 means the fastest choice and any other value is a profile
 * id. The fastest search pings on real threads, so waits go through waitFor, which advances looper
 * and real time together.
 */
package vpn.fastdaily.plus.proxy.activiy

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.TextView
import app.proxy.select.ProxyListFragment
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.BaseService.State
import com.github.shadowsocks.database.PrivateDatabase
import core.Core
import host.Host
import net.NetUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import vpn.fastdaily.plus.proxy.App
import vpn.fastdaily.plus.proxy.R

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var main: MainActivity

    @Before
    fun launch() {
        Host.boot()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idles so the bind to the VPN service finishes and start-up work on the profile list has
        // run before the test body.
        Host.idle()
    }

    /** Idles until the state is reached; the fastest search pings on real threads. */
    private fun waitFor(state: State) {
        // Up to 300 rounds of Host.idle(100) run, each made of two 50 ms slices with real sleeps,
        // about 30 seconds in all; if the state never comes, the final assertion reports the state
        // that was seen.
        for (i in 1..300) {
            if (main.connectionState == state) return
            Host.idle(100)
        }
        assertEquals(state, main.connectionState)
    }

    /**
     * Clicks the main connect button; the same view both starts and stops the connection.
     */
    private fun press() = main.findViewById<View>(R.id.iv_act_main_clickBt).performClick()

    @Test
    fun startReplacesProfilesWithTheServerList() {
        val profiles = PrivateDatabase.profileDao.list()
        // Profiles are expected in the same order as the NetUtil name and address arrays.
        assertEquals(NetUtil.names.toList(), profiles.map { it.name })
        assertEquals(NetUtil.ips.toList(), profiles.map { it.host })
    }

    @Test
    fun fastestConnectThenDisconnectShowTheResultScreen() {
        // -1 selects the fastest search instead of a fixed server.
        ProxyListFragment.selectedId = -1L
        press()
        waitFor(State.Connected)
        val name = Core.currentProfile!!.name!!
        // The fastest pick is expected to be one of the first five servers in NetUtil's list; the
        // name doubles as the failure message.
        assertTrue(name, NetUtil.names.indexOf(name) in 0..4)
        assertEquals(State.Connected, App.vpnState)
        // When Connected the state label is empty; only transitional states carry text.
        assertEquals("", main.stateTextView.text)
        Host.idle(500)
        // Half a second after connecting, the result screen is expected to have been started.
        assertTrue(Host.next(ConnectResultActivity::class.java) != null)

        press()
        // The second press switches straight to DISCONNECTING, before the service has stopped.
        assertEquals(State.DISCONNECTING, main.connectionState)
        assertEquals("Disconnecting", main.stateTextView.text)
        waitFor(State.Stopped)
        Host.idle(500)
        assertTrue(Host.next(ConnectResultActivity::class.java) != null)
    }

    /**
     * Throws NoSuchElementException if no profile has that name.
     */
    private fun profile(name: String) = PrivateDatabase.profileDao.list().first { it.name == name }

    @Test
    fun chosenServerConnectsAndAReconnectFollowsTheNewChoice() {
        ProxyListFragment.selectedId = profile("Japan").id
        main.refreshCountryDisplay()
        // With a fixed selectedId this call connects to that profile instead of searching, so the
        // state is CONNECTING at once.
        main.pickFastestProfile()
        assertEquals(State.CONNECTING, main.connectionState)
        waitFor(State.Connected)
        assertEquals("Japan", Core.currentProfile!!.name)

        ProxyListFragment.selectedId = profile("Canada").id
        main.refreshCountryDisplay()
        main.pickFastestProfile()
        // A new choice while connected goes through RECONNECTING, whose label reads Connecting;
        // the service's own Data is checked later, so the assertion concerns the profile actually
        // running.
        assertEquals(State.RECONNECTING, main.connectionState)
        assertEquals("Connecting", main.stateTextView.text)
        waitFor(State.Connected)
        val data = Host.service.get().onBind(Intent()) as BaseService.Data
        assertEquals("Canada", data.profile!!.name)
    }

    @Test
    fun fastestSearchKeepsOnlyAnsweringServersOfTheAllowedRegions() {
        // Only Canada answers among the allowed regions; Japan answers but is outside them.
        for (p in PrivateDatabase.profileDao.list()) if (p.name != "Canada" && p.name != "Japan") {
            // An unresolvable host makes every other server fail its ping, so only Canada and
            // Japan can answer.
            p.host = "[no-such-host]"
            PrivateDatabase.profileDao.update(p)
        }
        ProxyListFragment.selectedId = -1L
        press()
        waitFor(State.Connected)
        val data = Host.service.get().onBind(Intent()) as BaseService.Data
        assertEquals("Canada", data.profile!!.name)
    }

    @Test
    fun fastestSearchWithNoCandidateLeavesTheScreenAsItWas() {
        val japan = profile("Japan")
        PrivateDatabase.profileDao.deleteAll()
        // Leaves Japan, which lies outside the allowed regions, as the only profile, so the search
        // finds no candidate.
        PrivateDatabase.profileDao.create(japan)
        ProxyListFragment.selectedId = -1L
        press()
        Host.idle(1000)
        assertEquals(State.Idle, main.connectionState)
        assertEquals(View.VISIBLE, main.stateIconView.visibility)
        // The idle look is the state icon shown and the ring hidden.
        assertEquals(View.INVISIBLE, main.ringView.visibility)
    }

    @Test
    fun timerCountsTheSecondsOfEachConnection() {
        // The 42 must be replaced: about three seconds after connecting the count is 3, and two
        // seconds after stopping it is still 3, so counting restarts with each connection and ends
        // with it.
        App.counter = 42
        ProxyListFragment.selectedId = profile("Germany").id
        main.refreshCountryDisplay()
        press()
        waitFor(State.Connected)
        Host.idle(3100)
        assertEquals(3, App.counter)
        Core.stopService()
        Host.idle(2000)
        assertEquals(3, App.counter)
    }

    @Test
    fun everyStateIsDrawnAndStopRedrawsTransitions() {
        // One expected label per State ordinal; an empty label means the state is drawn at rest.
        val texts = listOf("", "Connecting", "", "Disconnecting", "", "Connecting", "Connecting", "Disconnecting")
        for (state in State.values()) {
            main.updateUiForState(state)
            assertEquals(state.name, texts[state.ordinal], main.stateTextView.text)
            // The ring animator runs exactly for the states that have a label.
            val turning = main.ringAnimator.isRunning
            assertEquals(state.name, texts[state.ordinal] != "", turning)
            // The connected background shows for Connected and for every state labelled
            // Disconnecting.
            val connectedLook = state == State.Connected || texts[state.ordinal] == "Disconnecting"
            assertEquals(state.name, if (connectedLook) View.VISIBLE else View.INVISIBLE, main.connectedBgView.visibility)
        }
        main.connectionState = State.Connecting
        val controller = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().connectionState = State.Connecting
        // Stopping the activity clears the label, and starting it again redraws the label from
        // connectionState.
        controller.pause().stop()
        assertEquals("", controller.get().stateTextView.text)
        controller.start()
        assertEquals("Connecting", controller.get().stateTextView.text)
    }

    private fun choose(row: (SelectProxyListActivity) -> View) {
        main.findViewById<View>(R.id.rl_act_main_selectProxyBt).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        // The list screen is expected to be opened for a result with request code 99.
        assertEquals(99, request.requestCode)
        val list = Robolectric.buildActivity(SelectProxyListActivity::class.java, request.intent).setup().get()
        Host.idle()
        row(list).performClick()
        assertTrue(list.isFinishing)
        // Hands the list's result back to the main screen, as the framework would on return.
        shadowOf(main).receiveResult(request.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        Host.idle()
    }

    @Test
    fun serverListChoiceIsShownAndConnectedThenFastest() {
        // The second row of the list is expected to be Canada.
        choose { it.findViewById<RecyclerView>(R.id.rv_proxy_list).getChildAt(1) }
        assertEquals("Canada", main.countryTextView.text.toString())
        assertEquals(R.mipmap.flag_ca, shadowOf(main.countryIconView.drawable).createdFromResId)
        waitFor(State.Connected)
        assertEquals("Canada", Core.currentProfile!!.name)

        choose { it.findViewById(R.id.rl_fastest) }
        // Choosing the fastest row resets the static selection to -1.
        assertEquals(-1L, ProxyListFragment.selectedId)
        assertEquals(main.getString(R.string.fastest), main.countryTextView.text.toString())

        main.findViewById<View>(R.id.rl_act_main_selectProxyBt).performClick()
        val list = Robolectric.buildActivity(SelectProxyListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        list.findViewById<View>(R.id.iv_act_select_proxy_back).performClick()
        // Leaving through the back arrow cancels, so no choice is returned.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).resultCode)
        assertTrue(list.isFinishing)
    }
}
