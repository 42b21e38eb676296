// Stand-in: Minecraft's equipment packet.
package net.minecraft.network.protocol.game;

public record ClientboundSetEquipmentPacket(int entityId, java.util.List<?> slots) {}
