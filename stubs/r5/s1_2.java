// Stand-in for the measurement client's session service (not served; the client's internals are not
// rebuilt): keeps in memory what it is told and answers the getters from that. Tasks given to the
// executor `a` call the setters.
package r5;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class s1_2 {
    public final Executor a;
    public final String gmpAppId;
    public final int maxUserProperties;
    public final String appInstanceId = UUID.randomUUID().toString();
    public final List<Bundle> events = new ArrayList<>();
    public final Map<String, Bundle> conditionalUserProperties = new LinkedHashMap<>();
    public final Map<String, Long> adUnitExposureStarts = new HashMap<>();
    private long lastEventId;
    private String screenName;
    private String screenClass;

    public s1_2(Executor a, String gmpAppId, int maxUserProperties) {
        this.a = a;
        this.gmpAppId = gmpAppId;
        this.maxUserProperties = maxUserProperties;
    }

    /** Logs an event; a "screen_view" event also sets the current screen. The two flags are not kept. */
    public synchronized void b(String origin, String name, Bundle params, boolean flag1, boolean flag2,
            Long timestamp) {
        Bundle event = new Bundle();
        event.putString("origin", origin);
        event.putString("name", name);
        event.putBundle("params", params);
        event.putLong("timestamp", timestamp != null ? timestamp : System.currentTimeMillis());
        events.add(event);
        if ("screen_view".equals(name) && params != null) {
            screenName = params.getString("screen_name");
            screenClass = params.getString("screen_class");
        }
    }

    public int c(String origin) {
        return maxUserProperties;
    }

    public synchronized long d() {
        return ++lastEventId;
    }

    public String g() {
        return appInstanceId;
    }

    public String h() {
        return gmpAppId;
    }

    public synchronized String i() {
        return screenClass;
    }

    public synchronized String j() {
        return screenName;
    }

    public synchronized List<Bundle> k(String origin, String namePrefix) {
        List<Bundle> found = new ArrayList<>();
        for (Bundle property : conditionalUserProperties.values()) {
            if ((origin == null || origin.equals(property.getString("origin")))
                    && (namePrefix == null || property.getString("name").startsWith(namePrefix))) {
                found.add(property);
            }
        }
        return found;
    }

    public synchronized Map<String, Object> l(String origin, String namePrefix, boolean includeInternal) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Bundle property : k(origin, namePrefix)) {
            String name = property.getString("name");
            if (includeInternal || !name.startsWith("_")) {
                values.put(name, property.get("value"));
            }
        }
        return values;
    }

    public synchronized void setConditionalUserProperty(Bundle property) {
        conditionalUserProperties.put(property.getString("name"), property);
    }

    public synchronized void clearConditionalUserProperty(String name, String clearEventName,
            Bundle clearEventParams) {
        Bundle removed = conditionalUserProperties.remove(name);
        if (removed != null && clearEventName != null) {
            b(removed.getString("origin"), clearEventName, clearEventParams, true, true, null);
        }
    }

    public synchronized void beginAdUnitExposure(String adUnitId) {
        adUnitExposureStarts.put(adUnitId, System.currentTimeMillis());
    }

    public synchronized void endAdUnitExposure(String adUnitId) {
        adUnitExposureStarts.remove(adUnitId);
    }
}
