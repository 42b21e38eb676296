// Stand-in: Minecraft's chunk cache; all in the level track all.
package net.minecraft.server.level;

import java.util.List;

public record ServerChunkCache(List<ServerPlayer> players) {
    public void m_8445_(Object entity, Object packet) {
        for (ServerPlayer p : players) if (p != entity) p.f_8906_.m_9829_(packet);
    }
}
