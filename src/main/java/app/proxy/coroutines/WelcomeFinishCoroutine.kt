/*
 * Ends the welcome screen. It sets the shared showWelcome flag, starts the main screen unless the
 * launching intent carried the welcome extra as true, and then finishes.
 */
package app.proxy.coroutines

import android.content.Intent
import vpn.fastdaily.plus.proxy.activiy.MainActivity
import vpn.fastdaily.plus.proxy.activiy.WelcomeActivity

class WelcomeFinishCoroutine(
    private val activity: WelcomeActivity
) {
    suspend fun invoke() {
        WelcomeActivity.showWelcome = true
        if (!activity.intent.getBooleanExtra("welcome", false)) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
        activity.finish()
    }
}
