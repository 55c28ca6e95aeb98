// Stand-in for Forge's event bus (Forge is not available here).
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

public interface IEventBus {
    /** The listener gets each posted event of the type it takes. */
    <T> void addListener(Consumer<T> listener);

    /** Registers the @SubscribeEvent methods of an object, or the static ones when given a class; there must be one. */
    void register(Object target);

    /** Hands the event to each listener that takes it. */
    void post(Object event);

    static IEventBus create() {
        return new IEventBus() {
            private final List<Class<?>> types = new ArrayList<>();
            private final List<Consumer<Object>> listeners = new ArrayList<>();

            @Override
            @SuppressWarnings("unchecked")
            public <T> void addListener(Consumer<T> listener) {
                types.add(TypeResolver.resolveRawArgument(Consumer.class, listener.getClass()));
                listeners.add((Consumer<Object>) listener);
            }

            @Override
            public void register(Object target) {
                boolean statics = target instanceof Class;
                Class<?> owner = statics ? (Class<?>) target : target.getClass();
                int before = listeners.size();
                for (Method method : owner.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == statics) {
                        // This takes the first parameter unchecked, unlike Forge, which rejects
                        // handlers without exactly one Event parameter.
                        types.add(method.getParameterTypes()[0]);
                        listeners.add(event -> {
                            try {
                                method.invoke(statics ? null : target, event);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                        });
                    }
                }
                if (listeners.size() == before) {
                    throw new IllegalArgumentException(owner.getName() + " has no @SubscribeEvent methods, but register was called anyway");
                }
            }

            @Override
            public void post(Object event) {
                // Listeners run in registration order only, unlike Forge, which orders them by
                // priority.
                for (int i = 0; i < listeners.size(); i++) {
                    if (types.get(i).isInstance(event)) listeners.get(i).accept(event);
                }
            }
        };
    }
}
