/*
 * Main screen of the proxy client. On creation it rebuilds the stored profile table from NetUtil's
 * host and name lists, wires up views, animators and click listeners, and binds to the background
 * service chosen by DataStore.serviceMode, with itself as the ServiceConnector callback. Service
 * state arrives through onServiceConnected and stateChanged, and both pass it to
 * updateConnectionState, which records connectionState and launches ChangeStateCoroutine;
 * updateUiForState turns a state into visibilities, texts and ring/fan animation through
 * setRotationAnimating. When no profile is selected (selectedId -1), pickFastestProfile pings a
 * region-filtered set of profiles on a worker thread and posts the choice back through uiHandler.
 * onDestroy undoes the binding step by step and then ends the process.
 */
package vpn.fastdaily.plus.proxy.activiy

import ads.AdPlacement
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import boot.DirectBoot
import boot.ServiceStartContract
import com.github.shadowsocks.bg.ProxyService
import com.github.shadowsocks.bg.TransproxyService
import com.github.shadowsocks.bg.VpnService
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import connection.IConnectionService
import connection.ServiceConnector
import connection.TrafficStats
import core.Core
import app.dialog.RatingDialogFragment
import app.proxy.coroutines.ChangeStateCoroutine
import app.proxy.coroutines.ConnectVpnCoroutine
import app.proxy.coroutines.MainClickListener
import app.proxy.coroutines.MainMenuClickListener
import app.proxy.coroutines.MainResultCallback
import app.proxy.coroutines.NoOpClickListener
import app.proxy.coroutines.ProxyItemClickListener
import kotlinx.coroutines.launch
import timber.log.Timber
import model.ProxyNode
import net.NetUtil
import net.PingThread
import preference.PreferenceStore
import app.proxy.select.ProxyListFragment
import settings.PreferenceChangeListener
import preference.DataStore
import tasks.HomeAdCallback
import tasks.SearchResultTask
import tasks.SearchStartTask
import vpn.fastdaily.plus.proxy.App
import vpn.fastdaily.plus.proxy.R
import java.io.IOException
import java.sql.SQLException
import java.util.ArrayList
import java.util.Collections
import java.util.NoSuchElementException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.random.Random
import kotlin.system.exitProcess

/**
 * Implements ServiceConnector.Callback so the bound service can report state and traffic, and
 * PreferenceChangeListener so it can sit in DataStore.publicStore.listeners; both registrations
 * are undone in onDestroy.
 */
class MainActivity : AppCompatActivity(), ServiceConnector.Callback, PreferenceChangeListener {
    lateinit var connLayout: RelativeLayout
    lateinit var connectedBgView: View
    lateinit var unconnectedBgView: ImageView
    lateinit var stateIconView: ImageView
    lateinit var stateTextView: TextView
    lateinit var fanView: ImageView
    lateinit var ringView: ImageView
    lateinit var clickButton: ImageView
    lateinit var setAgentTextView: TextView
    lateinit var selectProxyButtonLayout: RelativeLayout
    lateinit var allAppsProxiedLayout: RelativeLayout
    lateinit var countryIconView: ImageView
    lateinit var countryTextView: TextView
    lateinit var drawerButton: ImageView
    lateinit var drawerRootLayout: RelativeLayout
    lateinit var ratingUsLayout: RelativeLayout
    lateinit var privacyPolicyLayout: RelativeLayout
    lateinit var versionView: TextView
    lateinit var tabViews: Array<TextView>
    lateinit var adContainer: FrameLayout
    lateinit var drawerLayout: DrawerLayout
    lateinit var ratingDialog: RatingDialogFragment
    lateinit var ringAnimator: ObjectAnimator
    lateinit var fanAnimator: ObjectAnimator
    /**
     * Bound to the main looper, so SearchStartTask and SearchResultTask posted from the search
     * thread in pickFastestProfile run on the UI thread.
     */
    var uiHandler: MainHandler = MainHandler()
    /**
     * Last state given to updateConnectionState, starting at Idle; onStart, onStop and onResume
     * read it to pick the UI and which ad placements to preload.
     */
    @JvmField var connectionState: com.github.shadowsocks.bg.BaseService.State =
        com.github.shadowsocks.bg.BaseService.State.Idle
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    val vpnPermissionLauncher =
        registerForActivityResult(
            ServiceStartContract(),
            MainResultCallback(this, 0)
        )
    /**
     * Single connector owned by this activity; its connectionActive flag keeps onCreate from
     * binding twice, and its callback is set to this on bind and cleared in onDestroy.
     */
    val serviceConnection: ServiceConnector =
        ServiceConnector(true)

    @JvmField var lastRequestCode = UNSET_FLAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The profile table is rebuilt on every create: all rows are deleted, then one profile is
        // inserted per NetUtil.ips entry, named from NetUtil.names at the same index, so names
        // must have at least as many entries as ips or indexing throws.
        try {
            PrivateDatabase.profileDao
                .deleteAll()
            DirectBoot.clean()
            for (i in NetUtil.ips.indices) {
                val profile = Profile()
                profile.host = NetUtil.ips[i]
                profile.name = (NetUtil.names[i])
                // The id is zeroed before create, and the id returned by create is written back
                // onto the profile.
                profile.id = 0
                // When nextOrder returns null, the order falls back to 0.
                profile.userOrder = PrivateDatabase.profileDao.nextOrder() ?: 0L
                profile.id = PrivateDatabase.profileDao.create(profile)
            }

            // A database that cannot be opened is rethrown as IOException and reaches the outer
            // handler, skipping the update loop; any other SQLException is logged and yields null,
            // which also skips the loop.
            val profiles = try {
                PrivateDatabase.profileDao.list()
            } catch (e: SQLiteCantOpenDatabaseException) {
                throw IOException(e)
            } catch (e: SQLException) {
                Timber.w(e)
                null
            }
            if (profiles != null) {
                for (profile in profiles) {
                    // proxyApps is true exactly when not all apps are proxied; individual takes
                    // the stored "individual" string, or an empty one when the preference is
                    // absent or null.
                    profile.proxyApps = !AppProxyActivity.isAllApps()
                    profile.individual =
                        AppProxyActivity.loadPreferences()
                            .getString("individual", "") ?: ""
                    // check throws IllegalStateException unless exactly one row was updated;
                    // neither outer handler catches that, so it leaves onCreate.
                    check(PrivateDatabase.profileDao.update(profile) == 1)
                }
                // DirectBoot is refreshed only when profiles were loaded and directBootAware is on.
                if (DataStore.directBootAware) {
                    DirectBoot.update()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        drawerButton = findViewById(R.id.iv_act_main_drawerButton)
        connLayout = findViewById(R.id.rl_act_main_connLayout)
        connectedBgView = findViewById(R.id.view_act_main_connectedBg)
        unconnectedBgView = findViewById(R.id.iv_act_main_unconnectedBg)
        stateIconView = findViewById(R.id.iv_act_main_stateIcon)
        stateTextView = findViewById(R.id.tv_act_main_stateText)
        fanView = findViewById(R.id.iv_act_main_fan)
        ringView = findViewById(R.id.iv_act_main_ring)
        clickButton = findViewById(R.id.iv_act_main_clickBt)
        selectProxyButtonLayout = findViewById(R.id.rl_act_main_selectProxyBt)
        drawerLayout = findViewById(R.id.dl_act_main_drawer)
        drawerRootLayout = findViewById(R.id.rl_drawer_layout_root)
        ratingUsLayout = findViewById(R.id.rl_drawer_layout_ratingUs)
        privacyPolicyLayout = findViewById(R.id.rl_drawer_layout_privacyPolicy)
        allAppsProxiedLayout = findViewById(R.id.rl_act_main_allAppsAreProxied)
        setAgentTextView = findViewById(R.id.tv_act_main_setAgentTv1)
        countryIconView = findViewById(R.id.iv_act_main_proxyIcon)
        countryTextView = findViewById(R.id.tv_act_main_proxyText)
        versionView = findViewById(R.id.tv_drawer_layout_version)
        ratingDialog = RatingDialogFragment()
        tabViews = arrayOf(
            findViewById(R.id.tv_0), findViewById(R.id.tv_1),
            findViewById(R.id.tv_2), findViewById(R.id.tv_3)
        )
        adContainer = findViewById(R.id.ad)
        // Both animators are built once here and are only started or cancelled through
        // setRotationAnimating; nothing starts them in onCreate.
        ringAnimator = ObjectAnimator.ofFloat(
            ringView, "rotation",
            360.0f, 0.0f
        )
        ringAnimator.interpolator = LinearInterpolator()
        // The ring turns counter-clockwise every 3 s, the fan clockwise every 5 s.
        ringAnimator.repeatCount = ValueAnimator.INFINITE
        ringAnimator.duration = 3000L
        fanAnimator = ObjectAnimator.ofFloat(
            fanView, "rotation",
            0.0f, 360.0f
        )
        fanAnimator.interpolator = LinearInterpolator()
        fanAnimator.repeatCount = ValueAnimator.INFINITE
        fanAnimator.duration = 5000L
        // If the package lookup throws, the exception is ignored and the version view is left
        // blank.
        var appVersion = ""
        try {
            appVersion = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
        }
        versionView.text = appVersion
        // MainMenuClickListener and MainClickListener are each reused for three views, told apart
        // by the index passed with this activity (0, 1 and 2).
        clickButton.setOnClickListener(
            MainMenuClickListener(
                this, 0
            )
        )
        selectProxyButtonLayout.setOnClickListener(
            MainClickListener(
                this, 0
            )
        )
        drawerButton.setOnClickListener(
            MainMenuClickListener(
                this, 1
            )
        )
        privacyPolicyLayout.setOnClickListener(
            MainClickListener(
                this, 1
            )
        )
        ratingUsLayout.setOnClickListener(
            MainMenuClickListener(
                this, 2
            )
        )
        allAppsProxiedLayout.setOnClickListener(
            MainClickListener(
                this, 2
            )
        )
        // Each tab gets its own position, the same index highlightTab uses to pick the active tab.
        for (i in tabViews.indices) {
            tabViews[i].setOnClickListener(
                ProxyItemClickListener(
                    this,
                    i
                )
            )
        }
        // Giving the drawer root a listener makes it clickable, so taps on empty drawer space are
        // consumed there instead of reaching views underneath.
        drawerRootLayout.setOnClickListener(
            NoOpClickListener.instance
        )
        // The UI starts as Idle until the bound service reports its real state through
        // onServiceConnected.
        updateConnectionState(com.github.shadowsocks.bg.BaseService.State.Idle)
        if (!serviceConnection.connectionActive) {
            serviceConnection.connectionActive = true
            // Throws IllegalStateException if a callback is already attached, since the connector
            // may serve only one callback.
            check(serviceConnection.callback == null)
            serviceConnection.callback = this
            // Maps the stored mode to a service class; any other value throws UnknownError and
            // aborts onCreate.
            val service = when (DataStore.serviceMode) {
                "transproxy" -> TransproxyService::class.java
                "vpn" -> VpnService::class.java
                "proxy" -> ProxyService::class.java
                else -> throw UnknownError()
            }
            val intent =
                Intent(this, service).setAction(
                    "com.github.shadowsocks.SERVICE"
                )
            // BIND_AUTO_CREATE starts the service if it is not running; the connector then reports
            // back through onServiceConnected.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
        DataStore.publicStore.listeners.add(this)
        // Runs after the table rebuild above, so the selected id is looked up among the freshly
        // inserted rows.
        refreshCountryDisplay()
    }

    /**
     * With selectedId -1 (the fastest option) it searches for a server on a background thread;
     * with a concrete selection it launches ConnectVpnCoroutine directly once the lifecycle is at
     * least CREATED.
     */
    fun pickFastestProfile() {
        if (ProxyListFragment.selectedId == -1L) {
            thread {
                // SearchStartTask is posted before any database work, so the UI can show the
                // search while the pings run.
                uiHandler.post(SearchStartTask(this))
                val fastestProfiles =
                    ArrayList<ProxyNode>()
                val allProfiles =
                    ArrayList<ProxyNode>()
                var bestProfile: ProxyNode? = null
                try {
                    val nodeArray = try {
                        PrivateDatabase.profileDao.list()
                    } catch (e: SQLiteCantOpenDatabaseException) {
                        throw IOException(e)
                    } catch (e: SQLException) {
                        Timber.w(e)
                        null
                    }
                    // A missing list ends up in the NullPointerException handler below
                    for (i in nodeArray!!.indices) {
                        val node = nodeArray[i]
                        // The icon is picked by list position i, not by host, unlike
                        // refreshCountryDisplay, which matches icons by host.
                        allProfiles.add(
                            ProxyNode(
                                "", 0, NetUtil.icons[i], node
                            )
                        )
                        // Only these regions take part in the fastest-server search
                        if (node.name!!.contains("United States") || node.name!!.contains(
                                "America"
                            ) || node.name!!.contains(
                                "Canada"
                            ) || node.name!!.contains(
                                "Germany"
                            ) || node.name!!.contains(
                                "Australia"
                            ) || node.name!!.contains(
                                "United Kingdom"
                            )
                        ) {
                            fastestProfiles.add(
                                ProxyNode(
                                    "", 0, NetUtil.icons[i], node
                                )
                            )
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

                // One count per candidate; with no candidates the latch starts at zero and await
                // returns at once.
                val pingLatch = CountDownLatch(fastestProfiles.size)
                for (i in fastestProfiles.indices) {
                    PingThread(
                        fastestProfiles, i, pingLatch
                    ).start()
                }

                try {
                    // Waits at most 10 seconds; if the count has not reached zero by then, the
                    // search goes on with whatever delays the nodes hold.
                    pingLatch.await(10, TimeUnit.SECONDS)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // Ordering comes from ProxyNode's own compareTo; a delay of Int.MAX_VALUE marks a
                // node as unreachable in the filter below.
                Collections.sort(fastestProfiles)
                if (fastestProfiles.size > 0) {
                    val validProfiles =
                        ArrayList<ProxyNode>()
                    for (i in fastestProfiles.indices) {
                        if (fastestProfiles[i].delay < Int.MAX_VALUE) {
                            validProfiles.add(fastestProfiles[i])
                        }
                    }

                    // Pick randomly among the five fastest reachable servers
                    if (validProfiles.size > 0) {
                        // The upper bound is exclusive: with 3 reachable nodes the index is 0 to
                        // 2, and with 8 it is 0 to 4.
                        bestProfile = validProfiles[Random.nextInt(0, Math.min(validProfiles.size, 5))]
                    } else {
                        // When no node is reachable, any candidate may be picked, each with equal
                        // chance.
                        bestProfile = fastestProfiles[Random.nextInt(0, fastestProfiles.size)]
                    }
                }

                // bestProfile stays null when there were no candidates, for example after a
                // database failure, and SearchResultTask receives that null.
                uiHandler.post(SearchResultTask(bestProfile, this))
            }
        } else {
            lifecycleScope.launchWhenCreated(ConnectVpnCoroutine(this, false))
        }
    }

    /**
     * Shows the fastest label and icon for selectedId -1; otherwise it switches Core to the
     * selected profile, shows its name and picks the icon whose NetUtil.ips entry equals the
     * profile's host.
     */
    fun refreshCountryDisplay() {
        if (ProxyListFragment.selectedId == -1L) {
            countryTextView.setText(R.string.fastest)
            countryIconView.setImageResource(R.mipmap.icon_fastest)
        } else {
            Core.switchProfile(ProxyListFragment.selectedId)
            val selectedProfile = try {
                PrivateDatabase.profileDao
                    .get(ProxyListFragment.selectedId)
            } catch (e: SQLiteCantOpenDatabaseException) {
                // Unlike in onCreate, this IOException is not caught here and propagates to the
                // caller.
                throw IOException(e)
            } catch (e: SQLException) {
                Timber.w(e)
                null
            }
            // A missing profile sets a null name, and when no host matches, the loop below leaves
            // the icon at index 0.
            val ip = selectedProfile?.host ?: ""
            countryTextView.setText(selectedProfile?.name)
            val icons = NetUtil.icons
            var selectedIndex = 0
            for (i in NetUtil.ips.indices) {
                if (NetUtil.ips[i] == ip) {
                    selectedIndex = i
                    break
                }
            }
            countryIconView.setImageResource(icons[selectedIndex])
        }
    }

    /**
     * The field is set synchronously before the coroutine is launched, so code that runs right
     * after this call already sees the new state.
     */
    fun updateConnectionState(state: com.github.shadowsocks.bg.BaseService.State) {
        connectionState = state
        lifecycleScope.launch(
            block = ChangeStateCoroutine(
                this,
                state
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 99 with RESULT_OK, the label is refreshed first so it reflects the new
        // selection, then a search or connect starts; launchWhenStarted defers both until the
        // activity is started.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            lifecycleScope.launchWhenStarted {
                refreshCountryDisplay()
                pickFastestProfile()
            }
        }
    }

    /**
     * Back closes an open drawer; otherwise the task moves to the background instead of finishing,
     * so back never reaches onDestroy.
     */
    override fun onBackPressed() {
        try {
            if (drawerLayout.isDrawerOpen(
                    Gravity.START
                )
            ) {
                drawerLayout.closeDrawer(
                    Gravity.START,
                    true
                )
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        moveTaskToBack(true)
    }

    /**
     * Teardown order: stop the core service, leave the preference listeners, unregister service
     * callbacks only if registered, unbind only if bound, unlink the death recipient, stop
     * bandwidth listening, clear the connector, then end the process. Each remote step swallows
     * its own exception so later steps still run.
     */
    override fun onDestroy() {
        Core.stopService()
        super.onDestroy()
        DataStore.publicStore.listeners.remove(this)
        // Detach from the service and drop all connection state
        val service = serviceConnection.service
        if (service != null && serviceConnection.callbacksRegistered) {
            try {
                service.unregisterCallback(serviceConnection.serviceCallback)
            } catch (e: RemoteException) {
            }
        }
        serviceConnection.callbacksRegistered = false
        if (serviceConnection.connectionActive) {
            try {
                unbindService(serviceConnection)
            } catch (e: IllegalArgumentException) {
            }
        }
        serviceConnection.connectionActive = false
        try {
            val binder = serviceConnection.binder
            binder?.unlinkToDeath(serviceConnection, 0)
        } catch (e: NoSuchElementException) {
        }
        serviceConnection.binder = null
        try {
            serviceConnection.service?.stopBandwidthListening(serviceConnection.serviceCallback)
        } catch (e: RemoteException) {
        }
        serviceConnection.service = null
        serviceConnection.callback = null
        // Kills the app's own process after teardown, so nothing in this process outlives the
        // activity.
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    override fun onStart() {
        super.onStart()
        // Set to 500 while the activity is started and reset to 0 in onStop.
        serviceConnection.bandwidthTimeout = 500L
        // Redraws from the stored state, because onStop may have drawn a different one.
        updateUiForState(connectionState)
    }

    override fun onStop() {
        serviceConnection.bandwidthTimeout = 0L
        super.onStop()
        // While stopped, a transition is drawn as the state it is leaving: Connecting shows
        // Stopped and Stopping shows Connected. connectionState itself is unchanged, so onStart
        // draws the real state again.
        when (connectionState) {
            com.github.shadowsocks.bg.BaseService.State.Connecting -> updateUiForState(
                com.github.shadowsocks.bg.BaseService.State.Stopped
            )
            com.github.shadowsocks.bg.BaseService.State.Stopping -> updateUiForState(
                com.github.shadowsocks.bg.BaseService.State.Connected
            )
            else -> Unit
        }
    }

    override fun onResume() {
        super.onResume()
        // The label follows AppProxyActivity.isAllApps, the same flag onCreate uses to set each
        // profile's proxyApps.
        if (AppProxyActivity.isAllApps()) {
            setAgentTextView.text =
                "All Apps are Proxy"
        } else {
            setAgentTextView.text =
                "Some Apps are Proxy"
        }

        val homePlacement =
            AdPlacement.HOME
        // The callback is reassigned on each resume so the HOME placement reports to the current
        // activity.
        homePlacement.loadedCallback =
            HomeAdCallback(this)

        // The flag is cleared at the end, so later resumes skip this preloading while it stays
        // false.
        if (WelcomeActivity.showWelcome) {
            homePlacement.loadNext(false)
            // The show event, placement name plus "_show_CHAN", is logged only while the
            // placement's limit has not been reached.
            if (!homePlacement.isLimitReached()) {
                AdPlacement.logEvent(
                    homePlacement.placementName +
                            "_show_CHAN", null
                )
            }
            // Preloads depend on state: Idle or Stopped loads CONNECT and CONNECT_SUCCESS,
            // Connected loads DISCONNECT_SUCCESS, and transitional states load nothing.
            if (connectionState == com.github.shadowsocks.bg.BaseService.State.Idle ||
                connectionState == com.github.shadowsocks.bg.BaseService.State.Stopped
            ) {
                AdPlacement.CONNECT_SUCCESS.loadNext(false)
                AdPlacement.CONNECT.loadNext(false)
            }
            if (connectionState == com.github.shadowsocks.bg.BaseService.State.Connected) {
                AdPlacement.DISCONNECT_SUCCESS.loadNext(false)
            }
            WelcomeActivity.showWelcome = false
        }
    }

    /**
     * States fall into four groups: disconnecting and connecting states show the spinning ring and
     * fan (mode 1), while Connected and Idle/Stopped hide both and stop them (mode 2).
     */
    fun updateUiForState(state: com.github.shadowsocks.bg.BaseService.State) {
        when (state) {
            com.github.shadowsocks.bg.BaseService.State.Stopping,
            com.github.shadowsocks.bg.BaseService.State.DISCONNECTING -> {
                // During disconnecting the connected background stays visible under the spinning
                // ring, with only the text changed.
                connectedBgView.visibility = View.VISIBLE
                unconnectedBgView.visibility = View.INVISIBLE
                stateIconView.visibility = View.INVISIBLE
                stateTextView.text = "Disconnecting"
                fanView.visibility = View.VISIBLE
                ringView.visibility = View.VISIBLE
                ringView.setImageResource(R.mipmap.bg_unconnecting_ring)
                setRotationAnimating(1)
            }
            com.github.shadowsocks.bg.BaseService.State.Connected -> {
                connectedBgView.visibility = View.VISIBLE
                unconnectedBgView.visibility = View.INVISIBLE
                stateIconView.visibility = View.VISIBLE
                stateIconView.setImageResource(R.mipmap.icon_conn_bt)
                stateTextView.text = ""
                fanView.visibility = View.INVISIBLE
                ringView.visibility = View.INVISIBLE
                setRotationAnimating(2)
            }
            com.github.shadowsocks.bg.BaseService.State.Connecting,
            com.github.shadowsocks.bg.BaseService.State.CONNECTING,
            com.github.shadowsocks.bg.BaseService.State.RECONNECTING -> {
                connectedBgView.visibility = View.INVISIBLE
                unconnectedBgView.visibility = View.VISIBLE
                stateIconView.visibility = View.INVISIBLE
                stateTextView.text = "Connecting"
                fanView.visibility = View.VISIBLE
                ringView.visibility = View.VISIBLE
                ringView.setImageResource(R.mipmap.bg_connecting_ring)
                setRotationAnimating(1)
            }
            com.github.shadowsocks.bg.BaseService.State.Idle,
            com.github.shadowsocks.bg.BaseService.State.Stopped -> {
                connectedBgView.visibility = View.INVISIBLE
                unconnectedBgView.visibility = View.VISIBLE
                stateIconView.visibility = View.VISIBLE
                stateIconView.setImageResource(R.mipmap.icon_unconn_bt)
                stateTextView.text = ""
                fanView.visibility = View.INVISIBLE
                ringView.visibility = View.INVISIBLE
                setRotationAnimating(2)
            }
        }
    }

    /**
     * activityName and profileName are ignored; the state is recorded both locally and in
     * App.vpnState.
     */
    override fun stateChanged(
        state: com.github.shadowsocks.bg.BaseService.State,
        activityName: String?,
        profileName: String?
    ) {
        updateConnectionState(state)

        App.vpnState = state

        if (state == com.github.shadowsocks.bg.BaseService.State.Connected) {
            App.counter = 0
            // Removing message 1 before sending it leaves a single pending copy in stateHolder,
            // even after repeated Connected reports; App.counter is reset first.
            App.stateHolder
                .removeMessages(1)
            App.stateHolder
                .sendEmptyMessage(1)
        }

    }

    override fun onServiceConnected(service: IConnectionService) {
        val state = try {
            // The service's integer state is used as an ordinal into State.values(); an
            // out-of-range value throws ArrayIndexOutOfBoundsException, which is not caught, while
            // a RemoteException falls back to Idle.
            com.github.shadowsocks.bg.BaseService.State.values()[service.state]
        } catch (e: RemoteException) {
            com.github.shadowsocks.bg.BaseService.State.Idle
        }
        updateConnectionState(state)
    }

    /**
     * Traffic callbacks are part of ServiceConnector.Callback and take no action here.
     */
    override fun onTrafficStats(
        profileId: Long,
        stats: TrafficStats
    ) {
    }

    override fun onTrafficUpdate(profileId: Long) {
    }

    /**
     * Called for changes in DataStore.publicStore, which this activity joins in onCreate; it takes
     * no action.
     */
    override fun onPreferenceChanged(
        prefs: PreferenceStore?,
        key: String
    ) {
    }

    /**
     * Mode 1 starts whichever animators are not already running, mode 2 cancels running ones, and
     * any other value does nothing; cancel leaves each view at its current angle.
     */
    fun setRotationAnimating(i: Int) {
        if (i != 2) {
            if (i == 1) {
                if (!ringAnimator.isRunning) {
                    ringAnimator.start()
                }
                if (!fanAnimator.isRunning) {
                    fanAnimator.start()
                }
            }
        } else {
            if (ringAnimator.isRunning) {
                ringAnimator.cancel()
            }
            if (fanAnimator.isRunning) {
                fanAnimator.cancel()
            }
        }
    }

    /**
     * Runs on every focus change, whether focus is gained or lost. The fan is placed so its
     * bottom-right corner sits at half of connLayout's size and pivots there: with connLayout
     * 400×400 and the fan 100×100, the fan goes to (100, 100) and turns around (200, 200).
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val point = IntArray(2)
        connLayout.getLocationOnScreen(point)
        val width = connLayout.getWidth()
        val height = connLayout.getHeight()
        val fanWidth = fanView.getWidth()
        val fanHeight = fanView.getHeight()
        fanView.x = width / 2f - fanWidth
        fanView.y = height / 2f - fanHeight
        fanView.pivotX = fanView.getWidth().toFloat()
        fanView.pivotY = fanView.getHeight().toFloat()
        fanView.invalidate()
    }

    /**
     * An index at or past tabViews.size changes nothing, and a negative index matches no tab, so
     * every tab gets the inactive color.
     */
    fun highlightTab(activeIndex: Int) {
        if (activeIndex < tabViews.size) {
            for (i in tabViews.indices) {
                if (i == activeIndex) {
                    tabViews[i].setTextColor(Color.parseColor("#31C9FF"))
                } else {
                    tabViews[i].setTextColor(Color.parseColor("#97A8B4"))
                }
            }
        }
    }

    /**
     * Adds no message handling of its own; it is used only to post runnables to the main thread.
     */
    class MainHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    companion object {
        /**
         * Initial value of lastRequestCode.
         */
        const val UNSET_FLAG = 0
    }
}
