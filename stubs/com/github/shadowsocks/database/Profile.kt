// Stand-in for the VPN service library's profile (not served): the members this app calls.
package com.github.shadowsocks.database

import java.io.Serializable

class Profile : Serializable {
    var id = 0L
    var name: String? = null
    var host = ""
    var userOrder = 0L
    var proxyApps = false
    var individual = ""
}
