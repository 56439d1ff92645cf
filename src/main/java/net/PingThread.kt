package net

import model.ProxyNode
import java.net.InetAddress
import java.util.concurrent.CountDownLatch

/** Measures the round trip to list[index]'s host and stores it as its delay in ms. */
class PingThread(private val list: List<ProxyNode>, private val index: Int, private val latch: CountDownLatch) : Thread() {
    override fun run() {
        val node = list[index]
        try {
            val start = System.currentTimeMillis()
            node.delay = if (InetAddress.getByName(node.profile.host).isReachable(3000))
                (System.currentTimeMillis() - start).toInt() else Int.MAX_VALUE
        } catch (e: Exception) {
            node.delay = Int.MAX_VALUE
        } finally {
            latch.countDown()
        }
    }
}
