/*
 * Implements x4_2 by forwarding each call to the wrapped s1_2. The value-returning methods return
 * the service's results directly. b, c, g and i each wrap the service and their arguments in a new
 * task object and pass it to service.a.execute. l instead calls service.b itself, with true, true
 * and null fixed.
 */
package app.service.ipc;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import r5.d1_2;
import r5.e1_2;
import r5.i1_2;
import r5.s1_2;

import v5.x4_2;

public final class SessionServiceStub implements x4_2 {

    public final s1_2 service;

    public SessionServiceStub(s1_2 service) {
        this.service = service;
    }

    @Override
    public final long a() {
        return service.d();
    }

    @Override
    public final void b(String value) {
        s1_2 sessionService = service;

        i1_2 task = new i1_2(sessionService, value);
        sessionService.a.execute(task);
    }

    @Override
    public final void c(String first, String second, Bundle bundle) {
        s1_2 sessionService = service;

        e1_2 task = new e1_2(sessionService, first, second, bundle);
        sessionService.a.execute(task);
    }

    @Override
    public final List<Bundle> d(String first, String second) {
        return service.k(first, second);
    }

    @Override
    public final Map<String, Object> e(String first, String second, boolean flag) {
        return service.l(first, second, flag);
    }

    @Override
    public final String f() {
        return service.g();
    }

    @Override
    public final void g(String value) {
        s1_2 sessionService = service;

        d1_2 task = new d1_2(sessionService, value);
        sessionService.a.execute(task);
    }


    @Override
    public final String h() {
        return service.i();
    }

    /**
     * This reuses task class d1_2, with a Bundle here and a String in g, so the constructor
     * overload picked by argument type decides which task is built.
     */
    @Override
    public final void i(Bundle bundle) {
        s1_2 sessionService = service;

        d1_2 task = new d1_2(sessionService, bundle);
        sessionService.a.execute(task);
    }


    @Override
    public final String j() {
        return service.j();
    }

    @Override
    public final String k() {
        return service.h();
    }

    @Override
    public final void l(String first, String second, Bundle bundle) {
        // c takes the same three arguments but queues a task through service.a, while this calls
        // service.b directly.
        service.b(first, second, bundle, true, true, null);
    }

    @Override
    public final int z(String value) {
        return service.c(value);
    }


}
