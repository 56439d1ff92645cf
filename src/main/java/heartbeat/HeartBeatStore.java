/*
 * Keeps, per key, the last recorded heartbeat time in the "FirebaseAppHeartBeat" preferences file
 * and reports whether a new time starts a new calendar day for that key.
 */
package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeartBeatStore {
  public static HeartBeatStore sInstance;
  /**
   * Formats day, month, year and zone name, so two times compare equal when they fall on the same
   * date in the default time zone.
   */
  public static final SimpleDateFormat DATE_FORMAT =
      new SimpleDateFormat("dd/MM/yyyy z");
  public final SharedPreferences prefs;

  public HeartBeatStore(final Context context) {
    final String MHB_PREF_KEY = "FirebaseAppHeartBeat";
    this.prefs = context.getSharedPreferences(MHB_PREF_KEY, Context.MODE_PRIVATE);
    context.getSharedPreferences("FirebaseAppHeartBeatStorage", Context.MODE_PRIVATE);
  }

  // Stores the time and returns true unless a time from the same day is already stored for the key.
  public synchronized boolean recordHeartBeat(
      String userAgent, long currentTime) {
    if (!this.prefs.contains(userAgent)) {
      // apply() writes to disk in the background but updates the in-memory preferences at once, so
      // a following call sees the new time.
      this.prefs.edit().putLong(userAgent, currentTime).apply();
      return true;
    }
    long storedTime = this.prefs.getLong(userAgent, -1);
    Date storedDate = new Date(storedTime);
    Date currentDate = new Date(currentTime);
    String storedDateString = DATE_FORMAT.format(storedDate);
    String currentDateString = DATE_FORMAT.format(currentDate);

    // Example: stored 23:50 and current 00:10 the next day format to different dates, so the time
    // is overwritten and true returned; 08:00 and 21:00 on one date return false and keep 08:00.
    if (!storedDateString.equals(currentDateString)) {
      this.prefs.edit().putLong(userAgent, currentTime).apply();
      return true;
    }
    return false;
  }
}
