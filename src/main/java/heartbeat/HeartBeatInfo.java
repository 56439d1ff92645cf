package heartbeat;

/** Answers which heartbeats (the tag's, the global one) are new today, as a code from 1 to 4. */
public interface HeartBeatInfo {
  int getHeartBeatCode(String heartBeatTag);
}
