package preference

import core.Core

/** The app's settings, in "config.db" in device protected storage. */
object DataStore {
    val publicStore by lazy { PreferenceStore(Core.deviceStorage, "config.db") }

    /** Keeps the current profile readable before the device is unlocked (boot.DirectBoot). */
    val directBootAware get() = publicStore.getBoolean("directBootAware") ?: false

    /** Which service runs the connection: "vpn", "proxy" or "transproxy". */
    val serviceMode get() = publicStore.getString("serviceMode") ?: "vpn"

    var profileId: Long
        get() = publicStore.getLong("profileId") ?: 0L
        set(value) = publicStore.putLong("profileId", value)
}
