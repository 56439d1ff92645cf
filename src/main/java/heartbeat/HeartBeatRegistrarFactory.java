package heartbeat;

import android.content.Context;

import i7.g_2;
import i7.y_2;

public final class HeartBeatRegistrarFactory implements g_2 {
    /**
     * Shared instance; it holds no state, and each call to a() builds a new HeartBeatController
     * from the given container.
     */
    public static final HeartBeatRegistrarFactory INSTANCE = new HeartBeatRegistrarFactory();

    @Override
    public final Object a(i7.e_2 componentContainer) {
        y_2 c = (y_2) componentContainer;
        return new HeartBeatController(c.a(Context.class), c.b(HeartBeatComponent.class));
    }
}
