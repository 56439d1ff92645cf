package heartbeat;

import java.util.concurrent.ThreadFactory;

/** Makes the threads of the heartbeat executor. */
public class HeartBeatThreadFactory implements ThreadFactory {
  public static final HeartBeatThreadFactory INSTANCE = new HeartBeatThreadFactory();

  @Override
  public Thread newThread(Runnable runnable) {
    return new Thread(runnable, "heartbeat");
  }
}
