// Stand-in: Minecraft's entity-data packet.
package net.minecraft.network.protocol.game;

public record ClientboundSetEntityDataPacket(int entityId, java.util.List<?> values) {}
