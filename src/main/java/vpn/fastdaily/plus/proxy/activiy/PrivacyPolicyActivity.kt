/*
 * Shows the privacy policy layout, and tapping the back icon passes the activity to
 * DismissClickListener.
 */
package vpn.fastdaily.plus.proxy.activiy

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.proxy.coroutines.DismissClickListener
import vpn.fastdaily.plus.proxy.R

class PrivacyPolicyActivity : AppCompatActivity() {
    lateinit var backView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        backView = findViewById(R.id.iv_act_privacy_policy_back)
        backView.setOnClickListener(DismissClickListener(this))
    }
}
