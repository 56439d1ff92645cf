/*
 * Robolectric tests that run WelcomeActivity until it finishes and count how many MainActivity
 * starts it makes. Host.boot runs before each test. The private welcome helper calls
 * Host.idle(100) until the activity is finishing, then destroys it, idles once more and empties
 * the application's queue of started activities. The ad tests change AdPlacement.LOAD_AD.unitIds.
 * The return test takes the WelcomeActivity intent that is started when a stopped MainActivity
 * starts again, and passes it back through the helper.
 */
package vpn.fastdaily.plus.proxy.activiy

import ads.AdPlacement
import android.content.Intent
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {
    @Before
    fun boot() = Host.boot()

    /** Runs a welcome screen to its end; answers how many main screens it opened. */
    private fun welcome(intent: Intent = Intent()): Int {
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup()
        val welcome = controller.get()
        // The loop runs at most 200 rounds. Once the activity is finishing, the remaining rounds
        // skip the idle, and the assert below fails the test if it never finishes.
        for (i in 1..200) if (!welcome.isFinishing) Host.idle(100)
        assertTrue(welcome.isFinishing)
        controller.pause().stop().destroy()
        Host.idle(1000)
        var mains = 0
        while (true) {
            // Each read takes one recorded start off the queue and gives null when none is left.
            // The loop therefore counts only MainActivity starts and drops the starts of other
            // activities.
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            if (started.component?.className == MainActivity::class.java.name) mains++
        }
        return mains
    }

    @Test
    fun welcomeShowsTheLoadAdThenOpensMainOnce() {
        assertEquals(1, welcome())
        assertTrue("the interstitial was shown and used up", AdPlacement.LOAD_AD.interstitialAd == null)
    }

    @Test
    fun withoutAnAdTheWelcomeStillOpensMainOnce() {
        val ids = ArrayList(AdPlacement.LOAD_AD.unitIds)
        AdPlacement.LOAD_AD.unitIds.clear() // limited: no id to load
        assertEquals(1, welcome())
        // The stub interstitial loader answers an empty unit id with a load error.
        AdPlacement.LOAD_AD.unitIds.add("") // every id fails
        assertEquals(1, welcome())
        // Puts back the ids copied before clearing, because LOAD_AD keeps its list after this test
        // ends.
        AdPlacement.LOAD_AD.unitIds.apply { clear(); addAll(ids) }
    }

    @Test
    fun returnAfterTwoSecondsShowsTheWelcomeWithoutASecondMain() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.pause().stop()
        Host.idle(3000) // ON_STOP comes 700 ms after the last activity stops
        main.start()
        val back = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, back.component!!.className)
        assertEquals(0, welcome(back))
    }
}
