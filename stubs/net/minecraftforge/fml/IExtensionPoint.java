// Stand-in: Forge's extension points.
package net.minecraftforge.fml;

import java.util.function.*;

/**
 * Only DisplayTest exists, holding the two functions as given.
 */
public interface IExtensionPoint {
    record DisplayTest(Supplier<String> version, BiPredicate<String, Boolean> remoteTest) implements IExtensionPoint {}
}
