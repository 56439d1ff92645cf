// Stand-in for the measurement client's task that clears a conditional user property (not served;
// the client's internals are not rebuilt).
package r5;

import android.os.Bundle;

public final class e1_2 implements Runnable {
    public final s1_2 service;
    public final String name;
    public final String clearEventName;
    public final Bundle clearEventParams;

    public e1_2(s1_2 service, String name, String clearEventName, Bundle clearEventParams) {
        this.service = service;
        this.name = name;
        this.clearEventName = clearEventName;
        this.clearEventParams = clearEventParams;
    }

    @Override
    public void run() {
        service.clearConditionalUserProperty(name, clearEventName, clearEventParams);
    }
}
