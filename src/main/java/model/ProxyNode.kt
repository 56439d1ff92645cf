package model

import com.github.shadowsocks.database.Profile

/** A server taking part in the fastest search, ordered by its measured delay (Int.MAX_VALUE = no answer). */
class ProxyNode(val ip: String, var delay: Int, val icon: Int, val profile: Profile) : Comparable<ProxyNode> {
    override fun compareTo(other: ProxyNode) = delay.compareTo(other.delay)
}
