/*
 * Walks user steps through the app-proxy screen, the connection result screen, the drawer and the
 * tabs. UserSteps holds the shared steps: mainScreen boots the host and builds an idled main
 * screen, and connect starts the VPN directly without the UI. tap clicks a view in the latest
 * dialog, while until and frames advance time while polling or while moving the drawer. Ad
 * placements are static objects that outlive a test, so mainScreen clears their loading flag
 * before it boots.
 */
package vpn.fastdaily.plus.proxy.activiy

import android.Manifest.permission.INTERNET
import android.content.pm.PackageInfo
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import ads.AdPlacement
import androidx.core.view.GravityCompat.START
import app.proxy.select.ProxyListFragment
import com.github.shadowsocks.bg.BaseService.State
import com.github.shadowsocks.database.PrivateDatabase.Companion.profileDao
import core.Core
import host.Host
import net.NetUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import util.TimeFormat
import vpn.fastdaily.plus.proxy.App
import vpn.fastdaily.plus.proxy.R

/**
 * Base for both test classes; every step wraps Host, so each leaves the main looper idled.
 */
abstract class UserSteps {
    /** VPN allowed; ad loads an earlier test left pending are dropped. */
    fun mainScreen() = Host.run {
        // Reflection picks each public static field of AdPlacement that holds an AdPlacement, so
        // every placement is reset without being named here.
        AdPlacement::class.java.fields.filter { it.type == AdPlacement::class.java }.forEach { (it.get(null) as AdPlacement).loading = false }
        boot()
        ShadowVpnService.setPrepareResult(null)
        // Returns the controller rather than the activity, so tests can drive pause and resume.
        Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    }

    /** Lifecycle-paused coroutines delay on the real clock. */
    fun until(done: () -> Boolean) = repeat(400) { if (!done()) { Thread.sleep(25); Host.idle(100) } }.also { assertTrue(done()) }

    /** Robolectric draws no frames: do the drawer's part. */
    fun frames(a: MainActivity) = repeat(10) { Host.idle(50); a.drawerLayout.computeScroll() }

    fun connect() {
        // Uses the first profile in the list and starts the service outside the UI; Host.idle then
        // turns the start into onStartCommand.
        Core.switchProfile(profileDao.list()[0].id)
        Core.startService()
        Host.idle()
    }

    /**
     * Idles first so the dialog a click opened is showing, clicks the view in the most recent
     * dialog, then idles again so the click's effects run.
     */
    fun tap(id: Int) = Host.idle().run { ShadowDialog.getLatestDialog().findViewById<View>(id).performClick() }.also { Host.idle() }
}

@RunWith(RobolectricTestRunner::class)
class AppProxyActivityTest : UserSteps() {
    /**
     * JUnit builds a new instance per test, so the preferences are cleared before every test.
     */
    private val prefs = AppProxyActivity.loadPreferences().apply { edit().clear().commit() }

    /**
     * Installs each name as a package requesting perms: INTERNET by default, or nothing when perms
     * is null.
     */
    private fun install(vararg names: String, perms: Array<String>? = arrayOf(INTERNET)) = names.forEach {
        shadowOf(Core.app.packageManager).installPackage(PackageInfo().apply { packageName = it; requestedPermissions = perms })
    }

    private fun open(main: MainActivity = mainScreen().get()): AppProxyActivity {
        main.allAppsProxiedLayout.performClick()
        // The list loads asynchronously, so the screen is only usable once its adapter is set.
        return Host.next(AppProxyActivity::class.java)!!.get().also { until { it.recyclerViewLazy.value.adapter != null } }
    }

    private fun AppProxyActivity.box(i: Int) = recyclerViewLazy.value.getChildAt(i).findViewById<CheckBox>(R.id.cb_select)
    /**
     * Maps each listed package to the box in its row, which relies on row i showing
     * appProxyList[i]; only rows that have been laid out exist as children.
     */
    private fun AppProxyActivity.shown() = appProxyList.indices.associate { appProxyList[it].packageInfo.packageName to box(it).isChecked }

    @Test
    fun whileConnectedTheDialogStopsAndOpens() {
        val main = mainScreen().get()
        connect()
        main.allAppsProxiedLayout.performClick()
        // While connected, the click opens a dialog instead of the screen; the dialog's button
        // stops the VPN and then opens the screen.
        assertNull(Host.next(AppProxyActivity::class.java))
        tap(R.id.btn)
        assertEquals(State.Stopped, main.connectionState)
        assertNotNull(Host.next(AppProxyActivity::class.java))
    }

    @Test
    fun listsAppsAskingForInternetAndAndroidButNotThisApp() {
        // com.net asks for INTERNET among other permissions and is listed; com.other lacks it and
        // com.none asks for nothing, so neither is listed. android is listed without permissions,
        // and this app is not listed.
        install("com.net", perms = arrayOf("x", INTERNET))
        install("com.other", perms = arrayOf("x"))
        install("com.none", "android", perms = null)
        val screen = open()
        assertEquals(mapOf("android" to true, "com.net" to true), screen.shown())
        // With cleared preferences every app starts checked, so select-all is checked too.
        assertTrue(screen.checkBox.isChecked)
    }

    @Test
    fun savedAppsMatchWholeLines() {
        // Saved packages are separated by newlines; com.a stays unchecked even though it is a
        // prefix of com.ab, so matching is by whole line.
        prefs.edit().putBoolean("allApps", false).putString("individual", "x\ncom.ab").commit()
        install("com.a", "com.ab")
        assertEquals(mapOf("com.a" to false, "com.ab" to true), open().shown())
    }

    @Test
    fun backBeforeTheListLoadsKeepsTheSavedApps() {
        prefs.edit().putBoolean("allApps", false).putString("individual", "com.a").commit()
        mainScreen().get().allAppsProxiedLayout.performClick()
        Host.next(AppProxyActivity::class.java)!!.get().findViewById<View>(R.id.iv_act_privacy_policy_back).performClick()
        // Leaving before the list loads is expected to leave the saved choice exactly as it was.
        assertEquals(mapOf("allApps" to false, "individual" to "com.a"), prefs.all)
    }

    @Test
    fun rowsAndSelectAllFollowEachOther() {
        install("com.a", "com.b")
        val screen = open()
        // Worked case with two apps, both checked at first: tapping row 0 unchecks it, giving
        // false, true and select-all false. Ticking box 0 again brings select-all back, and
        // tapping select-all then clears both.
        screen.recyclerViewLazy.value.getChildAt(0).performClick()
        assertEquals(listOf(false, true, false), screen.shown().values + screen.checkBox.isChecked)
        screen.box(0).performClick()
        assertTrue(screen.checkBox.isChecked)
        screen.checkBox.performClick()
        Host.idle()
        assertEquals(listOf(false, false), screen.shown().values.toList())
    }

    @Test
    fun closingSavesForEveryProfileAndMain() {
        install("com.a", "com.b", "com.c")
        val main = mainScreen()
        val screen = open(main.get())
        screen.box(1).performClick()
        screen.findViewById<View>(R.id.iv_act_privacy_policy_back).performClick()
        // Unchecking box 1 of three leaves com.a and com.c; the set collapses to one pair only if
        // every profile got proxyApps true with that same list.
        val saved = "com.a\ncom.c"
        assertEquals(mapOf("allApps" to false, "individual" to saved), prefs.all)
        assertEquals(setOf(true to saved), profileDao.list().map { it.proxyApps to it.individual }.toSet())
        main.pause().resume()
        // Resuming the main screen rereads the choice into its label.
        assertEquals("Some Apps are Proxy", "${main.get().setAgentTextView.text}")
    }
}

@RunWith(RobolectricTestRunner::class)
class ResultAndDrawerTest : UserSteps() {
    /**
     * The store page the rating actions are expected to open.
     */
    private val store = "market://details?id=vpn.fastdaily.plus.proxy"
    /**
     * Text colour of a highlighted tab.
     */
    private val lit = 0xFF31C9FF.toInt()
    /**
     * Pops the next started activity and returns its data URI, or null when none was started.
     */
    private fun started() = shadowOf(Core.app).nextStartedActivity?.dataString
    private fun res(v: ImageView) = shadowOf(v.drawable).createdFromResId
    private fun result(): ActivityController<ConnectResultActivity> {
        // The result screen starts after work on the real clock, so this polls until some activity
        // has been started and then expects it to be the result screen.
        until { shadowOf(Core.app).peekNextStartedActivity() != null }
        return Host.next(ConnectResultActivity::class.java)!!
    }

    @Test
    fun connectedResultRunsTimeShowsServerAndAd() {
        val main = mainScreen().get()
        val server = profileDao.list()[1]
        ProxyListFragment.selectedId = server.id
        main.refreshCountryDisplay()
        main.clickButton.performClick()
        val screen = result()
        val r = screen.get()
        assertEquals("Successful connection ${server.name} ${server.host}", "${r.resultText.text} ${r.serverNameText.text} ${r.serverIpText.text}")
        // The flag is looked up at the index of the server's address in NetUtil.ips, so the icon
        // and address arrays must stay aligned.
        assertEquals(listOf(R.mipmap.icon_conn_result_success, NetUtil.icons[NetUtil.ips.indexOf(server.host)]), listOf(res(r.resultImage), res(r.countryIcon)))
        // The result screen hands its own container to the CONNECT placement; the stopped case
        // uses DISCONNECT.
        assertSame(r.adContainer, AdPlacement.CONNECT.container)
        val time = "${r.timeText.text}"
        Host.idle(2000)
        // The connected time keeps running, so two seconds later the text differs.
        assertNotEquals(time, "${r.timeText.text}")
        screen.destroy()
        // After destroy, no message with what 1 may remain pending on the screen's handler.
        assertFalse(r.handler.hasMessages(1))
    }

    @Test
    fun stoppedResultShowsTheTimeAndItsViewsWork() {
        val main = mainScreen().get()
        connect()
        // Pressing while connected disconnects, and the result screen then reports failure with
        // App.counter formatted as the time.
        main.clickButton.performClick()
        val r = result().get()
        assertEquals("Connection failure ${TimeFormat.format(App.counter)}", "${r.resultText.text} ${r.timeText.text}")
        assertEquals(R.mipmap.icon_conn_result_fail2, res(r.resultImage))
        assertSame(r.adContainer, AdPlacement.DISCONNECT.container)
        r.ratingLayout.performClick()
        assertEquals(store, started())
        r.backButton.performClick()
        assertTrue(r.isFinishing)
    }

    @Test
    fun drawerShowsVersionPolicyAndRating() {
        val main = mainScreen().get()
        main.drawerButton.performClick()
        frames(main)
        assertTrue(main.drawerLayout.isDrawerOpen(START))
        assertEquals(Core.packageInfo.versionName, "${main.versionView.text}")
        main.privacyPolicyLayout.performClick()
        Host.next(PrivacyPolicyActivity::class.java)!!.get().run { backView.performClick(); assertTrue(isFinishing) }
        // Both the close icon and the dialog's root dismiss the rating dialog.
        for (part in listOf(R.id.iv_layout_rating_dialog_close, R.id.rl_layout_rating_dialog_root)) {
            main.ratingUsLayout.performClick()
            tap(part)
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        // Across the two dismissals exactly one store page was started.
        assertEquals(listOf(store, null), listOf(started(), started()))
    }

    @Test
    fun tabsHighlightAtOnceOrAfterTheDialog() {
        val main = mainScreen().get()
        val tabs = main.tabViews
        // Tab 2 is chosen while idle. Later, while connected, tab 1 opens a dialog: closing it
        // keeps tab 2 lit and the connection up, while its button highlights tab 1 and stops the
        // VPN.
        tabs[2].performClick()
        connect()
        tabs[1].performClick()
        tap(R.id.iv_layout_rating_dialog_close)
        assertEquals(listOf(lit, State.Connected), listOf(tabs[2].currentTextColor, main.connectionState))
        tabs[1].performClick()
        tap(R.id.btn)
        assertEquals(lit, tabs[1].currentTextColor)
        // Waits for the stop the dialog's button began, so the test ends with the service stopped.
        until { main.connectionState == State.Stopped }
    }

    @Test
    fun backClosesTheDrawerElseSendsTheAppBack() {
        val main = mainScreen().get()
        main.drawerButton.performClick()
        frames(main)
        // The first back only closes the open drawer; the second, with nothing left to close,
        // moves the task back.
        main.onBackPressed()
        frames(main)
        assertFalse(main.drawerLayout.isDrawerOpen(START) || shadowOf(main).isTaskMovedToBack)
        main.onBackPressed()
        assertTrue(shadowOf(main).isTaskMovedToBack)
    }
}
