// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// Event: listeners called in registration order
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;
    /** The combiner makes one listener that calls every registered one. */
    public Event(Function<List<T>, T> combiner) { invoker = combiner.apply(listeners); }
    public void register(T listener) { listeners.add(listener); }
    public T invoker() { return invoker; }
}
