// Stand-in: Forge's mod loading context.
package net.minecraftforge.fml;

import java.util.*;
import java.util.function.Supplier;

/**
 * One shared context; each extension type keeps only its last supplier, never called.
 */
public record ModLoadingContext(Map<Class<?>, Supplier<?>> extensions) {
    private static final ModLoadingContext CONTEXT = new ModLoadingContext(new HashMap<>());
    public static ModLoadingContext get() { return CONTEXT; }
    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) { extensions.put(point, extension); }
}
