/*
 * Runs AdPlacement under Robolectric. The tests cover loading through unit ids until one answers,
 * daily show and click caps counted by OfflineSignals, one interstitial holding the others back,
 * and a native ad filling its container. Each placement's four callbacks append to events, and
 * reset clears the shared showing flag and last show time so tests stay independent.
 */
package ads

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAdView
import n5.xy
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stats.OfflineSignals
import java.text.SimpleDateFormat
import java.util.Date
import vpn.fastdaily.plus.proxy.App

@RunWith(RobolectricTestRunner::class)
class AdPlacementTest {

    private val events = mutableListOf<String>()

    /**
     * With no ids given, the default unitIds stay. Each callback appends "<name> <event>" so tests
     * can assert order.
     */
    private fun placement(name: String, type: Int, vararg ids: String) = AdPlacement(name, type).apply {
        if (ids.isNotEmpty()) {
            unitIds.clear()
            unitIds.addAll(ids)
        }
        loadedCallback = AdPlacement.AdDismissCallback { events += "$name loaded" }
        errorCallback = AdPlacement.AdDismissCallback { events += "$name error" }
        limitCallback = AdPlacement.AdDismissCallback { events += "$name limit" }
        dismissCallback = AdPlacement.AdDismissCallback { events += "$name dismiss" }
    }

    /**
     * Load results arrive only once the main looper is idled.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun today() = JSONObject(OfflineSignals.getPreferences().getString(SimpleDateFormat("dd").format(Date()), "{}")!!)

    @Before
    fun reset() {
        AdPlacement.adShowing = false
        AdPlacement.lastShowTime = 0
    }

    @Test
    fun loadKeepsTheFirstIdThatAnswersAndErrorsWhenAllFail() {
        // The empty first id fails and the second loads, leaving the third in queue.
        val ad = placement("ad_con_suc_dailyplus", 1, "", "ca-app-pub-test/b", "ca-app-pub-test/c")
        ad.loadNext(false)
        idle()
        assertNotNull(ad.interstitialAd)
        assertEquals(listOf("ca-app-pub-test/c"), ad.queue)
        assertEquals(listOf("ad_con_suc_dailyplus loaded"), events)

        // Both ids are empty, so every attempt fails, loading stops and errorCallback fires.
        val native = placement("ad_home_dailyplus", 2, "", "")
        native.loadNext(false)
        idle()
        assertNull(native.nativeAd)
        assertFalse(native.loading)
        assertEquals("ad_home_dailyplus error", events.last())
    }

    @Test
    fun ownCapsLimitUntilAnotherDate() {
        val ad = placement("ad_con_dailyplus", 2)
        // Seven shows stay under this placement's cap and the eighth reaches it, so loading
        // reports limit instead of an ad.
        repeat(7) { OfflineSignals.recordShow(ad.placementName) }
        assertFalse(ad.isLimitReached())
        OfflineSignals.recordShow(ad.placementName)
        ad.loadNext(false)
        idle()
        assertNull(ad.nativeAd)
        assertEquals(listOf("ad_con_dailyplus limit"), events)

        // A stored date other than today makes getPreferences clear every count, which lifts the
        // limit.
        OfflineSignals.getPreferences().edit().putString("date", "2000-01-01").apply()
        assertFalse(ad.isLimitReached())
        // Two clicks reach this placement's own click cap.
        repeat(2) { OfflineSignals.recordClick(ad.placementName) }
        assertTrue(ad.isLimitReached())
        assertEquals(2, today().getInt("clk"))

        // A placement with no unit ids counts as limited.
        ad.unitIds.clear()
        assertTrue(ad.isLimitReached())
    }

    @Test
    fun globalCapsLimitEveryPlacement() {
        val ad = placement("ad_con_dailyplus", 2)
        // Eight clicks from another placement reach the global click cap.
        repeat(8) { OfflineSignals.recordClick("other") }
        assertTrue(ad.isLimitReached())

        OfflineSignals.getPreferences().edit().putString("date", "2000-01-01").apply()
        // Thirty-nine shows across placements stay under the global cap, and the fortieth reaches
        // it.
        repeat(39) { OfflineSignals.recordShow("other$it") }
        assertFalse(ad.isLimitReached())
        OfflineSignals.recordShow("other")
        assertTrue(ad.isLimitReached())
    }

    @Test
    fun interstitialShowsOnceAndHoldsOtherPlacementsBack() {
        val ad = placement("ad_con_suc_dailyplus", 1)
        val other = placement("ad_discon_suc_dailyplus", 1)
        ad.loadNext(false)
        other.loadNext(false)
        idle()
        val activity = Robolectric.buildActivity(Activity::class.java).get()

        ad.showAd(activity)
        assertNull(ad.interstitialAd)
        // One task lets the show start, so other's showAd is refused with an immediate dismiss.
        shadowOf(Looper.getMainLooper()).runOneTask()
        other.showAd(activity)
        assertEquals("ad_discon_suc_dailyplus dismiss", events.last())
        idle()
        assertEquals("ad_con_suc_dailyplus dismiss", events.last())
        // Right after ad's dismiss, other is still refused and keeps its loaded interstitial.
        other.showAd(activity)
        assertEquals("ad_discon_suc_dailyplus dismiss", events.last())
        assertNotNull(other.interstitialAd)

        AdPlacement.lastShowTime -= 500
        ad.showAd(activity)
        assertEquals("ad_con_suc_dailyplus dismiss", events.last())
        // After a() the placement holds one show and one click.
        ad.AdShowCallback().a()
        assertEquals(1, today().getInt("ad_con_suc_dailyplus_sh"))
        assertEquals(1, today().getInt("ad_con_suc_dailyplus_clk"))
    }

    @Test
    fun homeNativeAdFillsTheContainerAndAClickSwapsItOnce() {
        val home = placement("ad_home_dailyplus", 2)
        home.loadNext(false)
        idle()
        // The expected headline is taken from the loaded ad before it is shown.
        val headline = (home.nativeAd as xy).a.b()
        val container = FrameLayout(App.app)
        home.showNativeAd(container)
        val adView = container.getChildAt(0) as NativeAdView
        assertEquals(headline, (adView.headlineView as TextView).text.toString())
        // Showing takes the ad out of the placement.
        assertNull(home.nativeAd)

        // The first click swaps the ad view for another view, and the second leaves that view in
        // place; both clicks count against one show.
        adView.callToActionView.performClick()
        val preview = container.getChildAt(0)
        assertFalse(preview is NativeAdView)
        adView.callToActionView.performClick()
        assertSame(preview, container.getChildAt(0))
        assertEquals(1, today().getInt("sh"))
        assertEquals(2, today().getInt("ad_home_dailyplus_clk"))
    }
}
