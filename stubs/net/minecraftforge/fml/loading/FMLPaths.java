// Stand-in: Forge's paths.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/**
 * Resolves config in the working directory, creating it on each call.
 */
public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        Path.of("config").toFile().mkdirs();
        return Path.of("config");
    }
}
