// Stand-in: Minecraft's head-rotation packet.
package net.minecraft.network.protocol.game;

import net.minecraft.server.level.ServerPlayer;

/**
 * Keeps only the passed player's entity id and the head angle.
 */
public record ClientboundRotateHeadPacket(int entityId, byte yHeadRot) {
    public ClientboundRotateHeadPacket(ServerPlayer entity, byte yHeadRot) { this(entity.m_19879_(), yHeadRot); }
}
