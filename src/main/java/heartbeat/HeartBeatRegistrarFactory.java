package heartbeat;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class HeartBeatRegistrarFactory implements ComponentFactory {
    /**
     * Shared instance; it holds no state, and each call to create() builds a new HeartBeatController
     * from the given container.
     */
    public static final HeartBeatRegistrarFactory INSTANCE = new HeartBeatRegistrarFactory();

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return new HeartBeatController(componentContainer.get(Context.class), componentContainer.setOf(HeartBeatComponent.class));
    }
}
