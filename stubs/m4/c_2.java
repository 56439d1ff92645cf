// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the native ad loader.
package m4;

import android.content.Context;

import n5.qk;
import n5.wn;

public final class c_2 {

    private final wn loader;

    public c_2(Context context, wn loader, qk parcel) {
        this.loader = loader;
    }

    public void a(d_2 request) {
        loader.load();
    }
}
