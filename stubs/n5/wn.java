// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the native loader an AdLoader runs.
package n5;

import android.os.Handler;
import android.os.Looper;

import m4.j_2;

public final class wn {

    private final xn target;

    public wn(xn target) {
        this.target = target;
    }

    /** Answers on the main thread: a native ad for a unit id, a load error for an empty one. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target.unitId.isEmpty()) {
                target.adListener.listener.c(new j_2("No ad unit id"));
            } else {
                target.nativeListener.listener.a(new xy(target.unitId, target.adListener.listener));
            }
        });
    }
}
