package connection

/** Bytes sent and received through the connection so far. */
class TrafficStats(val txTotal: Long, val rxTotal: Long)
