package acl

import android.content.Context
import core.Core
import java.io.File

/** Access control lists: the routing rule files, kept in no-backup storage. */
object Acl {
    fun getFile(name: String, context: Context = Core.deviceStorage) = File(context.noBackupFilesDir, "$name.acl")
}
