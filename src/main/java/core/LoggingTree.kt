/*
 * Passes each Timber log to Log.println with its priority, tag and message.
 */
package core

import android.util.Log
import timber.log.Timber

/** Sends Timber's logs to android.util.Log. */
class LoggingTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Log.println(priority, tag, message)
    }
}
