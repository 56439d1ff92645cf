/*
 * Holds the application and intent factory assigned at startup, reads the current profile through
 * DataStore, and starts or stops the connection service. app must be assigned first, because
 * deviceStorage, userManager, packageInfo and the service controls all read it. Stopping is a
 * broadcast to this package, not a direct call.
 */
package core

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Build
import android.os.UserManager
import androidx.core.content.ContextCompat
import boot.DirectBoot
import com.github.shadowsocks.bg.ProxyService
import com.github.shadowsocks.bg.TransproxyService
import com.github.shadowsocks.bg.VpnService
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import preference.DataStore

/** The app's shared state and the service controls. */
object Core {
    lateinit var app: Application
    lateinit var activityIntentFactory: ActivityIntentFactory

    /** Device protected storage, readable before the user unlocks the device. */
    val deviceStorage: Context get() = if (Build.VERSION.SDK_INT < 24) app else app.createDeviceProtectedStorageContext()
    val userManager: UserManager get() = app.getSystemService(UserManager::class.java)
    val packageInfo: PackageInfo get() = app.packageManager.getPackageInfo(app.packageName, 0)
    val workManagerConfiguration get() = androidx.work.Configuration.Builder().build()

    /**
     * Before the user unlocks the device (API 24+ with directBootAware set), the copy kept by
     * DirectBoot is read; it is null when no copy can be read. Otherwise the row for
     * DataStore.profileId is loaded.
     */
    val currentProfile: Profile?
        get() = if (Build.VERSION.SDK_INT >= 24 && DataStore.directBootAware && !userManager.isUserUnlocked)
            DirectBoot.getDeviceProfile() else PrivateDatabase.profileDao.get(DataStore.profileId)

    /** Names the service's notification channel in the current language. */
    fun refreshConfiguration() {
        // Creating a channel with an existing id only updates its name, so calling this again
        // after a language change is harmless.
        if (Build.VERSION.SDK_INT >= 26) app.getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel("service-vpn", app.getText(vpn.fastdaily.plus.proxy.R.string.app_name), NotificationManager.IMPORTANCE_LOW))
    }

    fun switchProfile(id: Long) {
        // Only stores the id; nothing is restarted here.
        DataStore.profileId = id
    }

    fun startService() {
        // "proxy" and "transproxy" pick those service classes, and any other value, "vpn"
        // included, picks VpnService.
        ContextCompat.startForegroundService(app, Intent(app, when (DataStore.serviceMode) {
            "proxy" -> ProxyService::class.java
            "transproxy" -> TransproxyService::class.java
            else -> VpnService::class.java
        }))
    }

    fun stopService() = app.sendBroadcast(Intent("com.github.shadowsocks.CLOSE").setPackage(app.packageName))
}
