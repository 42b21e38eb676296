// Stand-in: Minecraft's server player, offline, without gear.
package net.minecraft.server.level;

import io.netty.channel.Channel;
import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * UUIDs come from the name alone, as for offline players. Every slot holds an empty stack, head
 * yaw is 0 and the tab-list name is null. Level and server come from the current server, the level
 * holding all its players.
 */
public class ServerPlayer {
    public final ServerGamePacketListenerImpl f_8906_;
    private final String name;
    private final int entityId;

    public ServerPlayer(String name, int entityId, Channel channel) {
        this.name = name;
        this.entityId = entityId;
        this.f_8906_ = new ServerGamePacketListenerImpl(new Connection(channel));
    }

    public UUID m_20148_() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }
    public int m_19879_() { return entityId; }
    public GameProfile m_36316_() { return new GameProfile(name); }
    public void m_213846_(Component message) { f_8906_.m_9829_(new ClientboundSystemChatPacket(message, false)); }
    public ServerLevel m_9236_() { return new ServerLevel(new ServerChunkCache(m_20194_().m_6846_().m_11314_())); }
    public MinecraftServer m_20194_() { return ServerLifecycleHooks.getCurrentServer(); }
    public ClientboundAddPlayerPacket m_5654_() { return new ClientboundAddPlayerPacket(entityId, m_20148_()); }
    public SynchedEntityData m_20088_() { return new SynchedEntityData(); }
    public ItemStack m_6844_(EquipmentSlot slot) { return new ItemStack(0); }
    public float m_6080_() { return 0; }
    public Component m_8957_() { return null; }
    public Component m_5446_() { return Component.m_237113_(name); }
    public record GameProfile(String getName) {}
    public record ClientboundAddPlayerPacket(int entityId, UUID playerId) {}
    public record Connection(Channel channel) {}

    public static final class ServerGamePacketListenerImpl {
        public final Connection f_9742_;
        ServerGamePacketListenerImpl(Connection connection) { f_9742_ = connection; }
        public void m_9829_(Object packet) { f_9742_.channel().writeAndFlush(packet); }
    }
}
