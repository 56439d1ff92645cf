/*
 * Sets up the process-wide state of the app and reacts to the whole process moving between
 * foreground and background. onCreate hands itself to Core and, on API 24 and later, moves the
 * settings database and user rules into device storage. It then re-copies the bundled ACL files
 * whenever the install's update time differs from the stored one, and finally starts Firebase.
 * Process lifecycle callbacks configure ads once and use lastStopTime, written on stop and read on
 * start, to decide whether to show the welcome screen.
 */
package vpn.fastdaily.plus.proxy

import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.os.Build

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.KeyValuePair
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

import acl.Acl
import ads.AdPlacement
import ads.SdkInitListener
import ads.StateHolder
import boot.DirectBoot
import core.ActivityIntentFactory
import core.Core
import core.LoggingTree
import preference.DataStore

import java.io.File
import java.io.IOException

import timber.log.Timber

import vpn.fastdaily.plus.proxy.activiy.MainActivity
import vpn.fastdaily.plus.proxy.activiy.WelcomeActivity

class App : Application(), LifecycleObserver, androidx.work.Configuration.Provider {

    /**
     * Stays 0 until the first ON_STOP, so the first ON_START after launch never opens the welcome
     * screen.
     */
    var lastStopTime: Long=0L

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create(owner: LifecycleOwner){
        MobileAds.initialize(this, SdkInitListener.INSTANCE)

        AdPlacement.LOAD_AD.maxShowsPerDay=6
        AdPlacement.CONNECT.maxClicksPerDay=3
        AdPlacement.DISCONNECT.maxClicksPerDay=3
    }

    private val controller  = Core

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        controller.refreshConfiguration()
    }

    override fun onCreate() {
        // Assigned before anything else so the companion reference is usable by the lifecycle
        // callbacks registered below.
        app = this
        super.onCreate()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        Core.app=this
        Core.activityIntentFactory= ActivityIntentFactory(MainActivity::class)
        if (Build.VERSION.SDK_INT >= 24) {
            controller.deviceStorage.moveDatabaseFrom(this, "config.db")
            val ruleFiles = Acl.getFile("custom-rules-user", this)
            // The old file is deleted only after its text is written to the new location, so this
            // copy runs at most once per file.
            if (ruleFiles.canRead()) {
                // Move the user's custom rules into device protected storage
                Acl.getFile("custom-rules-user").writeText(ruleFiles.readText())
                ruleFiles.delete()
            }
        }
        System.setProperty("kotlinx.coroutines.debug",  "on")
        Timber.plant(LoggingTree())
        if (Build.VERSION.SDK_INT >= 24 && DataStore.directBootAware && controller.userManager.isUserUnlocked)
            DirectBoot.update()
        val store=DataStore.publicStore
        // A missing stored time counts as -1, so the ACL copy runs when no time was ever recorded.
        if ((store.getLong("assetUpdateTime") ?: -1L) != controller.packageInfo.lastUpdateTime) {
            // Copy the bundled ACL files again after the app was updated
            val assetManager = assets
            try {
                val acl = assetManager.list("acl")!!
                // Each bundled file overwrites any file with the same name in noBackupFilesDir.
                for (file in acl)
                    assetManager.open("acl/$file").use { input ->
                        File(controller.deviceStorage.noBackupFilesDir, file).outputStream()
                            .use { output -> input.copyTo(output) }
                    }
            } catch (e: IOException) {
                // A failed copy is only logged; the update time below is still stored, so no retry
                // happens until the next app update.
                Timber.w(e)
            }
            val lastUpdateTime = controller.packageInfo.lastUpdateTime
            val dao = store.kvPairDao
            val pair = KeyValuePair()
            pair.key = "assetUpdateTime"
            pair.put(lastUpdateTime)
            dao.put(pair)
            store.notifyChanged("assetUpdateTime")
        }
        controller.refreshConfiguration()
        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    // Shows the welcome screen when the app returns after more than two seconds in the background
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start(owner: LifecycleOwner){
        // Example: stopped at 10,000 ms and started at 13,500 ms gives -3,500, below -2,000, so
        // the screen opens; restarting at 11,500 gives -1,500 and does not.
        if(lastStopTime>0&&lastStopTime - System.currentTimeMillis()<-2000 && !AdPlacement.isRecentlyShown()){
            // The start comes from the Application context rather than an activity, so it needs
            // FLAG_ACTIVITY_NEW_TASK.
            startActivity(Intent(app,WelcomeActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("welcome", true))
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop(owner: LifecycleOwner){
        lastStopTime=System.currentTimeMillis()
    }

    /**
     * WorkManager reads this when it initializes itself on demand, taking the configuration from
     * Core.
     */
    override fun getWorkManagerConfiguration(): androidx.work.Configuration = controller.workManagerConfiguration


    companion object{

        lateinit var app: App

        var counter = 0

        var vpnState = BaseService.State.Idle
        var stateHolder = StateHolder()

    }

}
