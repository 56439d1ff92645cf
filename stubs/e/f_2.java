// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the SDK's log.
package e;

import android.util.Log;

public final class f_2 {

    public static void m(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void p(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
