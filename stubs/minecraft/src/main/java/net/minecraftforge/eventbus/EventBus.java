// Stand-in for Forge's net.minecraftforge.eventbus.EventBus: a working IEventBus with Forge's dispatch rules.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Listeners run by priority (HIGHEST first), in registration order within a priority; a canceled
 * event reaches only listeners with receiveCanceled. A listener gets the events of its parameter
 * type and its subtypes.
 * <p>
 * addListener(Consumer) cannot learn the event type of a lambda or method reference by reflection
 * (the lambda class is hidden and generic-free). Such a listener is called for every event and its
 * own checkcast decides: a ClassCastException whose top visible frame is {@link Listener#call}
 * (the hidden lambda frame is omitted from stack traces, or is shown as a $$Lambda class) means the
 * event is not its type; that event class is then remembered and skipped. Any other exception,
 * including a ClassCastException from inside the listener's body, propagates.
 */
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public synchronized void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method m : type.getMethods()) {
            SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
            if (ann == null) continue;
            if (Modifier.isStatic(m.getModifiers()) != isClass)
                throw new IllegalArgumentException("@SubscribeEvent method " + m + (isClass
                        ? " must be static, since register() was called with a class"
                        : " must not be static, since register() was called with an instance"));
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event parameter");
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            add(new Listener(ann.priority(), ann.receiveCanceled(), params[0], e -> invoke(m, receiver, e)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        add(new Listener(EventPriority.NORMAL, false, null, (Consumer<Event>) consumer));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners)
            if (!event.isCanceled() || l.receiveCanceled) l.handle(event);
        return event.isCanceled();
    }

    private synchronized void add(Listener l) {
        int i = listeners.size();
        while (i > 0 && listeners.get(i - 1).priority.ordinal() > l.priority.ordinal()) i--;
        listeners.add(i, l);
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException x) {
            Throwable cause = x.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException x) {
            throw new IllegalStateException(x);
        }
    }

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        /** Null for addListener(Consumer): see the class comment. */
        final Class<?> type;
        final Consumer<Event> consumer;
        final Set<Class<?>> rejected = ConcurrentHashMap.newKeySet();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> consumer) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.consumer = consumer;
        }

        void handle(Event e) {
            if (type != null) {
                if (type.isInstance(e)) call(e);
                return;
            }
            if (rejected.contains(e.getClass())) return;
            try {
                call(e);
            } catch (ClassCastException x) {
                if (!fromOwnCast(x)) throw x;
                rejected.add(e.getClass());
            }
        }

        void call(Event e) {
            consumer.accept(e);
        }

        private static boolean fromOwnCast(ClassCastException x) {
            StackTraceElement[] st = x.getStackTrace();
            int i = st.length > 0 && st[0].getClassName().contains("$$Lambda") ? 1 : 0;
            return st.length > i && st[i].getClassName().equals(Listener.class.getName())
                    && st[i].getMethodName().equals("call");
        }
    }
}
