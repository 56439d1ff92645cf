/*
 * Tests heartbeat bookkeeping in two ways. A component runtime builds the heartbeat info from its
 * factory, and the test reads the codes it hands out per tag. A store is then checked to record at
 * most one heartbeat per tag per calendar day.
 */
package heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;

import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeartBeatTest {
    @Test
    public void runtimeServesCodes() {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run makes the runtime initialise on the calling thread; the component needs
        // only the Context instance and a set of heartbeat components, which is empty here.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run,
                Collections.<ComponentRegistrar>emptyList(), Component.of(context, Context.class),
                Component.builder(HeartBeatInfo.class).add(Dependency.required(Context.class))
                        .add(Dependency.setOf(HeartBeatComponent.class))
                        .factory(HeartBeatRegistrarFactory.INSTANCE).build());
        HeartBeatInfo info = (HeartBeatInfo) runtime.get(HeartBeatInfo.class);
        // Expected trace: 4 for the first call for "a", 1 for a repeat of "a", 2 for the new tag
        // "b", then 3 for "a" once the global timestamp is one day old.
        assertEquals(4, info.getHeartBeatCode("a"));
        assertEquals(1, info.getHeartBeatCode("a"));
        assertEquals(2, info.getHeartBeatCode("b"));
        ((HeartBeatController) info).storageProvider.get().prefs.edit()
                .putLong("fire-global", System.currentTimeMillis() - 86_400_000L).commit();
        // commit writes synchronously, so this call already sees the global time moved back by
        // 86,400,000 ms, one day.
        assertEquals(3, info.getHeartBeatCode("a"));
    }

    @Test
    public void newOncePerDay() {
        HeartBeatStore store = new HeartBeatStore(RuntimeEnvironment.getApplication());
        long lateEvening = new GregorianCalendar(2024, 0, 1, 23, 0).getTimeInMillis();
        assertTrue(store.recordHeartBeat("a", lateEvening));
        assertFalse(store.recordHeartBeat("a", lateEvening + 50 * 60_000L));
        // 23:00 plus 50 minutes is still the same day and is refused; plus 70 minutes is 00:10 on
        // the next day and is accepted, so the rule follows the calendar day, not a 24-hour
        // window.
        assertTrue(store.recordHeartBeat("a", lateEvening + 70 * 60_000L));
    }
}
