package boot

import com.github.shadowsocks.database.Profile
import core.Core
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/** Keeps a copy of the current profile in device protected storage, readable before unlock. */
object DirectBoot {
    private val file get() = File(Core.deviceStorage.noBackupFilesDir, "directBootProfile")

    fun getDeviceProfile(): Profile? = try {
        ObjectInputStream(file.inputStream()).use { it.readObject() as Profile }
    } catch (_: Exception) {
        null
    }

    fun clean() {
        file.delete()
    }

    fun update(profile: Profile? = Core.currentProfile) {
        if (profile == null) clean() else ObjectOutputStream(file.outputStream()).use { it.writeObject(profile) }
    }
}
