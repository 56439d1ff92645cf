/*
 * Returns a code telling whether this call newly recorded today's heartbeat for the given tag and
 * for the shared "fire-global" key. The HeartBeatStore behind it is created lazily on first use.
 */
package heartbeat;

import android.content.Context;

import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatController implements HeartBeatInfo {
  public static final int INITIAL_VALUE = 0;

  public HeartBeatController(
      final Context applicationContext,
      final Set<HeartBeatComponent> heartBeatComponents) {
    // The store, and so its preferences files, is created only on the first storageProvider.get
    // call.
    storageProvider = new Lazy<>(
        () -> new HeartBeatStore(applicationContext));
    new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(), HeartBeatThreadFactory.INSTANCE);
  }

  public Provider<HeartBeatStore> storageProvider;

  @Override
  public int getHeartBeatCode(String heartBeatTag) {
    long now = System.currentTimeMillis();

    // The tag is recorded before "fire-global", both with the same timestamp, so the two keys are
    // judged against the same day.
    boolean sdkHeartBeatRecorded = this.storageProvider.get().recordHeartBeat(heartBeatTag, now);
    HeartBeatStore store = this.storageProvider.get();
    boolean globalHeartBeatRecorded;
    synchronized (store) {
      globalHeartBeatRecorded = store.recordHeartBeat("fire-global", now);
    }

    return getHeartBeatCode(sdkHeartBeatRecorded, globalHeartBeatRecorded);
  }

  /**
   * Both new gives 4, only global gives 3, only the tag gives 2, and neither gives 1. Example: the
   * first call of a day for tag X gives 4, a repeat later that day gives 1, and a first call for
   * tag Y that day gives 2.
   */
  private static int getHeartBeatCode(boolean sdkHeartBeatRecorded,
      boolean globalHeartBeatRecorded) {
    if (sdkHeartBeatRecorded && globalHeartBeatRecorded) {
      return 4;
    } else if (globalHeartBeatRecorded) {
      return 3;
    } else if (sdkHeartBeatRecorded) {
      return 2;
    }

    return 1;
  }
}
