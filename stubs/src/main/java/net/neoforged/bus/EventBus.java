// Stand-in for NeoForge's event bus: @SubscribeEvent methods and lambdas, by event type and priority.
package net.neoforged.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> action) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        // A Class registers its static methods, an instance its instance methods.
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            // Here a method whose static-ness does not match the target is skipped silently, and a
            // target with no listener methods registers nothing, whereas NeoForge's bus throws an
            // IllegalArgumentException in both cases.
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + m + " must take one Event");
            }
            Object receiver = statics ? null : target;
            add(m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), e -> invoke(m, receiver, e));
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof RuntimeException re) throw re;
            throw new RuntimeException(ex.getCause());
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener(EventPriority.NORMAL, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class) {
            throw new IllegalArgumentException("Cannot find the event type of " + listener);
        }
        add(type, priority, false, e -> ((Consumer<Event>) listener).accept(e));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        add(eventType, EventPriority.NORMAL, false, e -> ((Consumer<Event>) listener).accept(e));
    }

    private void add(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> action) {
        listeners.add(new Listener(type, priority, receiveCanceled, action));
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public <T extends Event> T post(T event) {
        for (Listener l : List.copyOf(listeners)) {
            if (!l.type().isInstance(event)) continue;
            if (event instanceof ICancellableEvent c && c.isCanceled() && !l.receiveCanceled()) continue;
            l.action().accept(event);
        }
        return event;
    }
}
