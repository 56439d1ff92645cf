/*
 * Splash screen. It binds the progress views and sets WelcomeAdListener as the error, loaded and
 * limit callback of the LOAD_AD placement, with WelcomeDismissCallback for dismissal. Then it
 * starts loading that ad and the HOME ad, and launches WelcomeLaunchTask in the activity's
 * lifecycle scope.
 */
package vpn.fastdaily.plus.proxy.activiy

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import ads.AdPlacement
import actions.WelcomeLaunchTask
import callbacks.WelcomeAdListener
import callbacks.WelcomeDismissCallback
import kotlinx.coroutines.launch
import vpn.fastdaily.plus.proxy.R

class WelcomeActivity : AppCompatActivity() {

    companion object {
        /**
         * Kept in the companion object, so it is shared by all instances and starts true.
         */
        var showWelcome: Boolean = true
    }

    var progressValue = 100

    lateinit var progressBar: View
    lateinit var progressText: TextView
    lateinit var rootLayout: RelativeLayout

    private val callback: AdPlacement.AdDismissCallback = WelcomeAdListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_welcome)
        progressBar = findViewById(R.id.view_act_welcome_progressBar)
        progressText = findViewById(R.id.tv_act_welcome_progressText)
        rootLayout = findViewById(R.id.rl_act_welcome_root)

        // All four callbacks are set before loadNext starts loading, so any result that arrives
        // finds them in place.
        with(AdPlacement.LOAD_AD) {
            errorCallback = callback
            loadedCallback = callback
            limitCallback = callback
            dismissCallback = WelcomeDismissCallback(this@WelcomeActivity)
            loadNext(false)
        }
        AdPlacement.HOME.loadNext(false)

        // The task is cancelled together with the activity's lifecycle scope.
        lifecycleScope.launch(block = WelcomeLaunchTask(this))
    }
}
