// Stand-in for the host (Minecraft/Fabric), not the host: a list of listeners and an invoker built over them.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final Class<? super T> type;
    private final Function<T[], T> factory;
    private final List<T> listeners = new ArrayList<>();
    private T invoker;

    Event(Class<? super T> type, Function<T[], T> factory) {
        this.type = type;
        this.factory = factory;
        update();
    }

    public T invoker() { return invoker; }

    /**
     * Listeners run in registration order with no phases, unlike Fabric's Event, which also takes
     * a phase id.
     */
    public void register(T listener) {
        listeners.add(listener);
        update();
    }
    private void update() {
        invoker = factory.apply(listeners.toArray((T[]) Array.newInstance(type, 0)));
    }
}
