/*
 * Runs the app from its launcher intent under Robolectric with native graphics, waits for the
 * welcome screen to hand over to the main screen, and saves a PNG of each of the two screens.
 * Host.boot must come first, so the permissions and service bindings the app expects are in place.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import host.Host
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import vpn.fastdaily.plus.proxy.activiy.MainActivity
import vpn.fastdaily.plus.proxy.activiy.WelcomeActivity
import java.io.File

/**
 * Starts the app as a device would (README: the start command): the launcher activity, then
 * whatever it opens, printing the activity in front and writing a PNG of each screen to target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        Host.boot()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        show(Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().get())
        var main = Host.next(MainActivity::class.java)
        // Polls up to 40 times with half a second of idling each, giving the welcome screen about
        // 20 seconds of both looper and real time to start MainActivity.
        for (step in 1..40) {
            if (main != null) break
            Host.idle(500)
            main = Host.next(MainActivity::class.java)
        }
        assertNotNull("the welcome screen opens MainActivity", main)
        Host.idle(1000)
        show(main!!.get())
    }

    private fun show(activity: Activity) {
        println("in front: ${activity.javaClass.simpleName}")
        val view = activity.window.decorView
        // Native graphics mode is what makes draw produce real pixels; the output path is relative
        // to the working directory.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
