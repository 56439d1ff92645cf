// Stand-in for the measurement client's analytics interface (not served; the client's internals are
// not rebuilt): the calls SessionServiceStub implements, in the shapes of its public analytics SDK.
package v5;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface x4_2 {
    /** Next event id. */
    long a();

    /** Begins the exposure of an ad unit. */
    void b(String adUnitId);

    /** Clears a conditional user property; logs the clear event, if named, with its params. */
    void c(String name, String clearEventName, Bundle clearEventParams);

    /** Conditional user properties of an origin (null: any) whose names start with a prefix (null: any). */
    List<Bundle> d(String origin, String namePrefix);

    /** User property values by name, as d filters them; names starting with "_" are internal. */
    Map<String, Object> e(String origin, String namePrefix, boolean includeInternal);

    /** App instance id. */
    String f();

    /** Ends the exposure of an ad unit. */
    void g(String adUnitId);

    /** Class of the current screen. */
    String h();

    /** Sets a conditional user property (keys origin, name, value). */
    void i(Bundle property);

    /** Name of the current screen. */
    String j();

    /** App id of the analytics project. */
    String k();

    /** Logs an event. */
    void l(String origin, String name, Bundle params);

    /** Most user properties an origin may set. */
    int z(String origin);
}
