// Stand-in: Forge's server lifecycle hooks.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/**
 * Returns whatever the server stub's constructor last stored; nothing clears it.
 */
public final class ServerLifecycleHooks {
    public static MinecraftServer current;
    public static MinecraftServer getCurrentServer() { return current; }
}
