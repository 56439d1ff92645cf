package stats;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import vpn.fastdaily.plus.proxy.App;

/**
 * Today's ad shows and clicks, kept under the two-digit day of the month ("05") as a JSON record
 * of "<placement>_sh", "<placement>_clk", "sh" and "clk".
 */
public final class OfflineSignals {

    public static SharedPreferences getPreferences() {
        SharedPreferences preferences = App.app.getSharedPreferences("offline_signals", Context.MODE_PRIVATE);
        // The day of the month comes again next month: the records of another date are dropped.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!date.equals(preferences.getString("date", null))) {
            preferences.edit().clear().putString("date", date).apply();
        }
        return preferences;
    }

    public static void recordShow(String placement) {
        add(placement, "sh");
    }

    public static void recordClick(String placement) {
        add(placement, "clk");
    }

    private static void add(String placement, String count) {
        SharedPreferences preferences = getPreferences();
        String day = new SimpleDateFormat("dd").format(new Date());
        try {
            JSONObject counts = new JSONObject(preferences.getString(day, "{}"));
            counts.put(placement + "_" + count, counts.optInt(placement + "_" + count) + 1);
            counts.put(count, counts.optInt(count) + 1);
            preferences.edit().putString(day, counts.toString()).apply();
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
