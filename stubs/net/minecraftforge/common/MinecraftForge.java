// Stand-in: Forge's event bus.
package net.minecraftforge.common;

import java.lang.reflect.Method;
import java.util.*;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Handlers are public static annotated methods, called in registration order when the event fits
 * their first parameter; handler failures surface as IllegalStateException.
 */
public final class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus(new ArrayList<>());

    public record EventBus(List<Method> handlers) {
        public void register(Class<?> type) {
            for (Method m : type.getMethods()) if (m.isAnnotationPresent(SubscribeEvent.class)) handlers.add(m);
        }

        public void post(Object event) {
            for (Method m : handlers) {
                try {
                    if (m.getParameterTypes()[0].isInstance(event)) m.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }
}
