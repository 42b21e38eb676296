// Stand-in: Minecraft's server world.
package net.minecraft.server.level;

public record ServerLevel(ServerChunkCache m_7726_) {}
