/*
 * Checks that property changes take effect only when the task they post runs, while the screen
 * name is readable at once.
 */
package app.service.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import r5.s1_2;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionServiceStubTest {
    @Test
    public void settersWaitForTheExecutor() {
        List<Runnable> queued = new ArrayList<>();
        // queued::add collects posted tasks instead of running them, so the test decides when each
        // one runs.
        SessionServiceStub stub = new SessionServiceStub(new s1_2(queued::add, "1:app", 25));
        Bundle property = new Bundle();
        property.putString("origin", "app");
        property.putString("name", "plan");
        property.putString("value", "pro");
        stub.i(property);
        // No property is visible before the queued task runs.
        assertTrue(stub.e(null, null, false).isEmpty());
        queued.remove(0).run();
        assertEquals(Collections.singletonMap("plan", "pro"), stub.e("app", "p", false));

        Bundle screen = new Bundle();
        screen.putString("screen_name", "home");
        stub.l("app", "screen_view", screen);
        assertEquals("home", stub.j());

        // c posts a task too, so d still holds one entry until that task runs.
        stub.c("plan", null, null);
        assertEquals(1, stub.d(null, null).size());
        queued.remove(0).run();
        assertTrue(stub.d(null, null).isEmpty());
    }
}
