// Stand-in for the measurement client's task that, built from an ad unit id, ends its exposure, and,
// built from a Bundle, sets a conditional user property (not served; the client's internals are not
// rebuilt).
package r5;

import android.os.Bundle;

public final class d1_2 implements Runnable {
    public final s1_2 service;
    public final String adUnitId;
    public final Bundle property;

    public d1_2(s1_2 service, String adUnitId) {
        this.service = service;
        this.adUnitId = adUnitId;
        this.property = null;
    }

    public d1_2(s1_2 service, Bundle property) {
        this.service = service;
        this.adUnitId = null;
        this.property = property;
    }

    @Override
    public void run() {
        if (property != null) {
            service.setConditionalUserProperty(property);
        } else {
            service.endAdUnitExposure(adUnitId);
        }
    }
}
