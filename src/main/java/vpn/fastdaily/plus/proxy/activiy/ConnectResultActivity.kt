/*
 * Shows the result of a connect or disconnect. It picks a success or failure image and text and
 * the matching native ad placement, and fills in the current profile's name, host and country
 * icon. When connected, ResultHandler updates the elapsed time every second from App.counter. When
 * stopped, the time is shown once. For any other state, showResult is not called and the views
 * keep their layout defaults. onDestroy removes pending messages, which ends the timer loop.
 */
package vpn.fastdaily.plus.proxy.activiy

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import ads.AdPlacement
import app.proxy.coroutines.DismissClickListener
import app.proxy.coroutines.MultiClickListener
import callbacks.ConnectAdCallback
import com.github.shadowsocks.bg.BaseService
import core.Core
import net.NetUtil
import java.io.IOException
import java.lang.ref.SoftReference
import util.TimeFormat
import vpn.fastdaily.plus.proxy.App
import vpn.fastdaily.plus.proxy.R

class ConnectResultActivity : AppCompatActivity() {
    lateinit var backButton: ImageView
    lateinit var resultText: TextView
    lateinit var resultImage: ImageView
    lateinit var timeText: TextView
    lateinit var ratingLayout: RelativeLayout
    lateinit var countryIcon: ImageView
    lateinit var serverNameText: TextView
    lateinit var serverIpText: TextView
    lateinit var adContainer: LinearLayoutCompat
    /**
     * Runs on the main looper, so handleMessage can change views directly.
     */
    lateinit var handler: ResultHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_result)

        backButton = findViewById(R.id.iv_act_conn_result_back)
        resultText = findViewById(R.id.tv_act_conn_result_text)
        resultImage = findViewById(R.id.iv_act_conn_result_resultImage)
        timeText = findViewById(R.id.tv_act_conn_result_time)
        ratingLayout = findViewById(R.id.rl_act_conn_result_rating)
        countryIcon = findViewById(R.id.iv_act_conn_result_contryIcon)
        serverNameText = findViewById(R.id.tv_act_conn_result_serverName)
        serverIpText = findViewById(R.id.tv_act_conn_result_serverIp)
        adContainer = findViewById(R.id.ll_ad)
        handler = ResultHandler(Looper.getMainLooper(), this)

        backButton.setOnClickListener(DismissClickListener(this))
        ratingLayout.setOnClickListener(MultiClickListener(this))

        // Message 1 starts the timer loop in ResultHandler.
        if (App.vpnState == BaseService.State.Stopped) {
            timeText.text = TimeFormat.format(App.counter)
            showResult(BaseService.State.Stopped)
        } else if (App.vpnState == BaseService.State.Connected) {
            handler.sendEmptyMessage(1)
            showResult(BaseService.State.Connected)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the timer, so the closed screen is no longer kept and updated.
        handler.removeCallbacksAndMessages(null)
    }

    fun showResult(connectState: BaseService.State) {
        var placement: AdPlacement? = null
        when (connectState) {
            BaseService.State.Connected -> {
                resultImage.setImageResource(R.mipmap.icon_conn_result_success)
                resultText.text = "Successful connection"
                placement = AdPlacement.CONNECT
            }

            BaseService.State.Stopped -> {
                resultImage.setImageResource(R.mipmap.icon_conn_result_fail2)
                resultText.text = "Connection failure"
                placement = AdPlacement.DISCONNECT
            }

            else -> Unit
        }

        // placement stays null for other states, and the ?. calls then skip all ad work.
        placement?.loadedCallback = ConnectAdCallback(this, placement)
        placement?.showNativeAd(adContainer)
        // A null placement compares unequal to false, so no event is logged. With placementName
        // "x", the event is "x_show_CHAN".
        if (placement?.isLimitReached() == false) {
            AdPlacement.logEvent("${placement.placementName}_show_CHAN", null)
        }

        try {
            // With no current profile, the server name, host and icon keep their layout values.
            val connection = Core.currentProfile
            if (connection != null) {
                val proxyProfile = connection
                if (proxyProfile != null) {
                    val ip = proxyProfile.host
                    val name = proxyProfile.name
                    serverNameText.text = name
                    serverIpText.text = ip

                    // ips and icons are parallel arrays matched by index. The first matching ip
                    // sets the icon and returns; with no match the icon is left unchanged.
                    for (i in NetUtil.ips.indices) {
                        if (NetUtil.ips[i] == ip) {
                            countryIcon.setImageResource(NetUtil.icons[i])
                            return
                        }
                    }
                }
            }
        } catch (ex: IOException) {
            // The error is only printed, and the texts already set stay in place.
            ex.printStackTrace()
        }

    }

    class ResultHandler(looper: Looper, activity: ConnectResultActivity) : Handler(looper) {

        /**
         * A SoftReference lets the activity be garbage-collected. Once get returns null, no
         * further message is queued and the loop stops.
         */
        private val activityRef = SoftReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // A message is re-posted one second later only while the VPN stays connected. After
            // any other state, the time text keeps its last value.
            if (msg.what == 1) {
                if (App.vpnState == BaseService.State.Connected) {
                    val activity = activityRef.get()
                    if (activity != null) {
                        activity.timeText.text = TimeFormat.format(App.counter)
                        sendEmptyMessageDelayed(1, 1000)
                    }
                }
            }
        }
    }

}
