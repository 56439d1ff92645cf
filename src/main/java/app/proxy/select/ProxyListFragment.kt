/*
 * Shows a fixed "fastest" row above one row per stored profile, and marks whichever row matches
 * selectedId. Tapping a profile row stores its id in selectedId, returns it to the host activity
 * as the "id" extra with RESULT_OK, and finishes that activity. The fastest row's click goes to
 * MultiClickListener instead. selectedId lives in the companion, so it outlives the fragment, and
 * the next opening marks the same choice.
 */
package app.proxy.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.proxy.coroutines.MultiClickListener
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import net.NetUtil
import vpn.fastdaily.plus.proxy.R

/** The stored profiles under a "fastest" row; a click returns the choice to the opening screen. */
class ProxyListFragment : Fragment(R.layout.fragment_proxy_list) {
    companion object {
        /** The chosen profile's id; -1 is the fastest server. */
        @JvmField
        var selectedId = -1L
    }

    /**
     * Assigned in onViewCreated, so updateFastestVisibility must not run before then or the
     * lateinit read throws.
     */
    private lateinit var fastestSelected: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fastest = view.findViewById<View>(R.id.rl_fastest)
        fastest.findViewById<ImageView>(R.id.iv_proxy_icon).setImageResource(R.mipmap.icon_fastest)
        fastest.findViewById<TextView>(R.id.tv_proxy_name).setText(R.string.fastest)
        fastestSelected = fastest.findViewById(R.id.iv_proxy_selected)
        fastest.setOnClickListener(MultiClickListener(this))
        // The profile list is read once here, so database changes show only when the view is
        // created again.
        view.findViewById<RecyclerView>(R.id.rv_proxy_list).adapter = ProfileAdapter(PrivateDatabase.profileDao.list())
        updateFastestVisibility()
    }

    fun updateFastestVisibility() {
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is marked.
        fastestSelected.visibility = if (selectedId == -1L) View.VISIBLE else View.INVISIBLE
    }

    private fun choose(profile: Profile) {
        selectedId = profile.id
        requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("id", selectedId))
        requireActivity().finish()
    }

    private inner class ProfileAdapter(private val profiles: List<Profile>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_proxy_list, parent, false)) {}

        override fun getItemCount() = profiles.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val profile = profiles[position]
            val icon = NetUtil.ips.indexOf(profile.host)
            if (icon >= 0) holder.itemView.findViewById<ImageView>(R.id.iv_proxy_icon).setImageResource(NetUtil.icons[icon])
            holder.itemView.findViewById<TextView>(R.id.tv_proxy_name).text = profile.name
            holder.itemView.findViewById<View>(R.id.iv_proxy_selected).visibility =
                if (profile.id == selectedId) View.VISIBLE else View.INVISIBLE
            holder.itemView.setOnClickListener { choose(profile) }
        }
    }
}
