package vpn.fastdaily.plus.proxy.activiy

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.proxy.coroutines.MultiClickListener
import app.proxy.select.ProxyListFragment
import vpn.fastdaily.plus.proxy.R

/** The server list, opened for a result: the chosen profile's "id", or -1 for the fastest server. */
class SelectProxyListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_proxy_list)
        findViewById<ImageView>(R.id.iv_act_select_proxy_back).setOnClickListener(MultiClickListener(this))
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(R.id.fl_act_select_proxy_list, ProxyListFragment()).commit()
    }
}
