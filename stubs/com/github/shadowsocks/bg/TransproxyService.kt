// Stand-in for the VPN service library's transproxy mode service (not served): runs as the proxy
// mode service does; see BaseService.Data.
package com.github.shadowsocks.bg

class TransproxyService : ProxyService()
