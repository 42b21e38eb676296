// Stand-in: the Minecraft server as the mod's host.
package net.minecraft.server;

import static net.minecraftforge.common.MinecraftForge.EVENT_BUS;

import com.mojang.brigadier.CommandDispatcher;
import io.netty.channel.*;
import io.netty.channel.embedded.EmbeddedChannel;
import java.util.*;
import net.minecraft.commands.Commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.*;
import net.minecraftforge.event.entity.player.PlayerEvent.*;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Test host with its own join, command, tick, broadcast and received methods. It builds the mod in
 * its constructor, and a joiner and each earlier player start tracking each other at once.
 */
public class MinecraftServer {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    public final Set<ServerPlayer> ops = new HashSet<>();
    private int ticks;

    public MinecraftServer() {
        new dev.melmevia.MelmeVia();
        ServerLifecycleHooks.current = this;
        EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public ServerPlayer join(String name) {
        EmbeddedChannel channel = new EmbeddedChannel();
        channel.pipeline().addLast("packet_handler", new ChannelDuplexHandler());
        ServerPlayer player = new ServerPlayer(name, players.size() + 1, channel);
        for (ServerPlayer other : players) {
            track(other, player);
            track(player, other);
        }
        players.add(player);
        broadcast(Component.m_237110_("multiplayer.player.joined", player.m_5446_()));
        EVENT_BUS.post(new PlayerLoggedInEvent(player));
        return player;
    }

    private static void track(ServerPlayer viewer, ServerPlayer target) {
        viewer.f_8906_.m_9829_(target.m_5654_());
        EVENT_BUS.post(new StartTracking(target, viewer));
    }

    public void command(ServerPlayer player, String command) throws Exception {
        // A null player or an operator runs at level 4, others at 0.
        dispatcher.execute(command, new CommandSourceStack(player, player == null || ops.contains(player) ? 4 : 0));
    }

    public void tick() {
        ticks++;
        EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void broadcast(Component message) { players.forEach(p -> p.m_213846_(message)); }

    public static List<Object> received(ServerPlayer player) {
        var sent = ((EmbeddedChannel) player.f_8906_.f_9742_.channel()).outboundMessages();
        var packets = List.copyOf(sent);
        sent.clear();
        return packets;
    }

    public int m_129921_() { return ticks; }
    public PlayerList m_6846_() { return new PlayerList(players); }
    public record PlayerList(List<ServerPlayer> m_11314_) {}
}
