/*
 * Lets the user choose which installed apps go through the proxy, and saves that choice when the
 * screen closes. onCreate scans packages on the IO dispatcher and builds AppEntry rows in
 * appProxyList. Each row is checked either because "allApps" is set or because its package name
 * appears in the stored "individual" list. Only then does it attach AppListAdapter and the
 * select-all box on the main thread. finish writes the box state and the checked names to
 * preferences and to every stored profile, but only once the adapter exists.
 */
package vpn.fastdaily.plus.proxy.activiy

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.proxy.coroutines.AppItemCheckListener
import app.proxy.coroutines.MultiClickListener
import app.proxy.coroutines.ProxyCheckAllListener
import boot.DirectBoot
import com.github.shadowsocks.database.PrivateDatabase
import preference.DataStore
import timber.log.Timber
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.sql.SQLException
import kotlinx.coroutines.Dispatchers
import vpn.fastdaily.plus.proxy.App
import vpn.fastdaily.plus.proxy.R

class AppProxyActivity : AppCompatActivity() {

    companion object {

        /**
         * Opened once, on first use, from the "proxyApp" preferences file through
         * PreferencesProvider.
         */
        private val sharedPreferencesLazy = lazy { PreferencesProvider.invoke() }

        fun loadPreferences(): SharedPreferences = sharedPreferencesLazy.value

        /**
         * Defaults to true when nothing has been stored, so the first visit shows every app
         * checked.
         */
        fun isAllApps(): Boolean = loadPreferences().getBoolean("allApps", true)

    }

    /**
     * onCreate fills this list, the adapter reads it by position, and finish reads each entry's
     * checked flag.
     */
    @JvmField var appProxyList = java.util.ArrayList<AppEntry>()

    @JvmField val recyclerViewLazy =
        lazy { findViewById<RecyclerView>(R.id.rv_act_app_proxy_list_recyclerView) }

    private val progressBarLazy =
        lazy { findViewById<ProgressBar>(R.id.progress_circular) }

    private val checkBoxLazy =
        lazy { findViewById<CheckBox>(R.id.cb_select) }

    val checkBox
        get() = checkBoxLazy.value

    private val privacyBackLazy =
        lazy { findViewById<View>(R.id.iv_act_privacy_policy_back) }

    /**
     * Attached to the select-all box only after the list has loaded.
     */
    @JvmField val checkedChangeListener: CompoundButton.OnCheckedChangeListener =
        ProxyCheckAllListener(this)

    override fun finish() {
        // Until the list has loaded, the box and the list hold no choice to save.
        if (recyclerViewLazy.value.adapter == null) return super.finish()
        loadPreferences().edit().putBoolean("allApps", checkBox.isChecked).apply()
        // Checked rows become a newline-separated string, for example "a.b\nc.d" for two checked
        // packages, which is the format onCreate parses back.
        val checkPackageNames =
            appProxyList.filter { it.checked }.joinToString("\n", transform = PackageNameMapper)
        loadPreferences().edit()
            .putString("individual", checkPackageNames)
            .apply()
        // If the database can't be opened, the exception is rethrown as an IOException. Any other
        // SQLException is logged and the profile update is skipped, while the preferences above
        // stay saved.
        val profiles = try {
            PrivateDatabase.profileDao.list()
        } catch (e: SQLiteCantOpenDatabaseException) {
            throw IOException(e)
        } catch (ex: SQLException) {
            Timber.w(ex)
            null
        }
        if (profiles != null) {
            profiles.forEach {
                // A checked select-all box turns per-app proxying off. The individual list is
                // still stored, so it survives.
                it.proxyApps = !checkBox.isChecked
                it.individual = checkPackageNames
                // check throws IllegalStateException unless the update reports exactly one changed
                // row.
                check(PrivateDatabase.profileDao.update(it) == 1)
            }

            // The stored profiles are also copied for direct boot when DataStore.directBootAware
            // is set.
            if (DataStore.directBootAware) {
                DirectBoot.update()
            }
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_proxy)

        privacyBackLazy.value.setOnClickListener(MultiClickListener(this))
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                appProxyList.clear()
                // GET_PERMISSIONS fills requestedPermissions, which the filter below needs.
                // GET_UNINSTALLED_PACKAGES also lists packages that were uninstalled with their
                // data kept.
                val appProxyInfoList = packageManager.getInstalledPackages(
                    PackageManager.GET_UNINSTALLED_PACKAGES or
                            PackageManager.GET_PERMISSIONS
                )
                // Keep the system package and every app that requests network access
                var packageList = ArrayList<PackageInfo>()
                for (info in appProxyInfoList) {
                    when {
                        info.packageName == "android" -> {
                            packageList.add(info)
                        }

                        // Packages that request no permissions have null requestedPermissions and
                        // are left out.
                        info.requestedPermissions != null -> {
                            if (info.requestedPermissions.contains(
                                    Manifest.permission.INTERNET
                                )
                            ) packageList.add(info)
                        }
                    }
                }

                for (proxyInfo in packageList) {
                    // The app's own package never appears in the list.
                    if (proxyInfo.packageName == packageName) continue
                    // In all-apps mode every row starts checked. Otherwise a row is checked only
                    // if its name matches a whole line of "individual": with "a.b\nc.d", package
                    // c.d is checked but c is not.
                    if (isAllApps()) {
                        appProxyList.add(
                            AppEntry(
                                packageInfo = proxyInfo,
                                checked = isAllApps()
                            )
                        )
                    } else {
                        val proxyPackageList =
                            loadPreferences().getString("individual", "") ?: ""
                        val flag = proxyPackageList.lineSequence()
                            .any { it == proxyInfo.packageName }

                        appProxyList.add(
                            AppEntry(
                                packageInfo = proxyInfo,
                                checked = flag
                            )
                        )
                    }
                }

                // Keeps the progress indicator up for at least 300 ms before the list appears.
                delay(300L)
            }
            // The adapter is set on the main thread after the IO block returns. Its presence is
            // what finish checks before saving.
            recyclerViewLazy.value.let {
                it.adapter = AppListAdapter()
            }
            progressBarLazy.value.animate().scaleX(0f).scaleY(0f).start()
            checkBox.animate().alpha(1f).start()
            // The box is set before its listener is attached, so restoring the saved state doesn't
            // trigger select-all.
            checkBox.isChecked = isAllApps()
            checkBox.setOnCheckedChangeListener(checkedChangeListener)
        }
    }

    object PreferencesProvider : () -> SharedPreferences {
        override fun invoke(): SharedPreferences {
            return App.app.getSharedPreferences("proxyApp", Context.MODE_PRIVATE)
        }
    }

    /**
     * checked is the per-row choice that finish reads to build the individual list.
     */
    class AppEntry(
        val packageInfo: PackageInfo,
        @JvmField var checked: Boolean
    )

    /**
     * Used as the joinToString transform in finish.
     */
    object PackageNameMapper : (AppEntry) -> String {
        override fun invoke(it: AppEntry): String = it.packageInfo.packageName
    }

    inner class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.iv_icon)
        val nameView: TextView = view.findViewById(R.id.tv_proxyName)
        @JvmField val checkBox: CheckBox = view.findViewById(R.id.cb_select)
    }

    inner class AppListAdapter : RecyclerView.Adapter<AppViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            val itemLayout =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_app_list, parent, false)
            return AppViewHolder(itemLayout)
        }

        override fun getItemCount(): Int = appProxyList.size

        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            val item = appProxyList[position]
            holder.run {
                iconView.setImageDrawable(
                    item.packageInfo.applicationInfo.loadIcon(
                        packageManager
                    )
                )
                nameView.text = item.packageInfo.applicationInfo.loadLabel(packageManager)
                // The old listener is removed first, so setting isChecked on a recycled holder
                // doesn't report a change for the row it showed before.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = item.checked
                checkBox.setOnCheckedChangeListener(AppItemCheckListener(item, this@AppProxyActivity))
                itemView.setOnClickListener(MultiClickListener(holder))
            }
        }
    }
}
