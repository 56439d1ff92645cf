package net

import vpn.fastdaily.plus.proxy.R

/**
 * The server list: ips, names and icons are read by the same index. No real servers exist here, so
 * the hosts are addresses of this machine.
 */
object NetUtil {
    @JvmField
    val ips = arrayOf("127.0.0.2", "127.0.0.3", "127.0.0.4", "127.0.0.5", "127.0.0.6", "127.0.0.7")

    @JvmField
    val names = arrayOf("United States", "Canada", "Germany", "United Kingdom", "Australia", "Japan")

    @JvmField
    val icons = intArrayOf(R.mipmap.flag_us, R.mipmap.flag_ca, R.mipmap.flag_de, R.mipmap.flag_gb, R.mipmap.flag_au, R.mipmap.flag_jp)
}
