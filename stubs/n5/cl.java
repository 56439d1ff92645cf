// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): makes the native loader builder for a unit id.
package n5;

import android.content.Context;

public final class cl {

    private final String unitId;

    public cl(el clientFactory, Context context, String unitId, qw adapters) {
        this.unitId = unitId;
    }

    public Object d(Context context, boolean remote) {
        return new wl(unitId);
    }
}
