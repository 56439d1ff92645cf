// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): an interstitial ad, loaded by its unit id.
package u4;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import m4.d_2;
import m4.i_2;
import m4.j_2;

public class a_2 {

    private final String unitId;
    private i_2 callback;

    private a_2(String unitId) {
        this.unitId = unitId;
    }

    /** Answers on the main thread: an ad for a unit id, a load error for an empty one. */
    public static void a(Context context, String unitId, d_2 request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId.isEmpty()) {
                loadCallback.a(new j_2("No ad unit id"));
            } else {
                loadCallback.b(new a_2(unitId));
            }
        });
    }

    public void b(i_2 callback) {
        this.callback = callback;
    }

    /** Reports the ad shown, then dismissed. */
    public void d(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(callback::d);
        handler.post(callback::b);
    }

    @Override
    public String toString() {
        return "interstitial " + unitId;
    }
}
