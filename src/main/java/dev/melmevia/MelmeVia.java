/*
 * Lets a command user toggle a vanished state, kept in a shared map keyed by player UUID, saved to
 * a text file in the config directory and read once at construction. Hiding removes the player's
 * entity from other clients, unlists them in other players' tab lists and tags their own tab
 * entry. Showing relists them and resends their spawn, data, equipment and head rotation. Event
 * handlers reapply the state when a vanished player is tracked, when anyone logs in, and
 * periodically on server ticks, while a per-connection Netty handler drops system messages that
 * name a vanished player.
 */
package dev.melmevia;

import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.IExtensionPoint;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

@Mod(MelmeVia.MOD_ID)
public class MelmeVia {
    public static final String MOD_ID = "melmevia";

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Pipeline name for the message filter; installFilter checks for it so a channel never
     * receives a second copy.
     */
    private static final String FILTER_NAME = "vanishlite_filter";

    /**
     * Maps each vanished UUID to the last known profile name. The name is what isAboutVanished
     * matches against message text. The map is concurrent because the filter reads it from
     * connection pipelines while commands and events change it.
     */
    private static final Map<UUID, String> VANISHED = new ConcurrentHashMap<>();

    public MelmeVia() {
        // The remote-check predicate returns true for every case, so connections are accepted
        // whether or not the other side has this mod.
        ModLoadingContext.get().registerExtensionPoint(IExtensionPoint.DisplayTest.class, () ->
                new IExtensionPoint.DisplayTest(() -> "OHNOES\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31\uD83D\uDE31", (remote, isServer) -> true));
        // State is loaded before the event handlers are registered, so the map is filled before
        // any of them run.
        load();
        MinecraftForge.EVENT_BUS.register(MelmeVia.class);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Membership in the map decides which way the toggle goes. In both branches the file is
        // saved before any packets are sent.
        event.getDispatcher().register(Commands.m_82127_("vanish").requires(src -> src.m_6761_(2)).executes(ctx -> {
            ServerPlayer player = ctx.getSource().m_81375_();
            UUID id = player.m_20148_();
            if (VANISHED.containsKey(id)) {
                VANISHED.remove(id);
                save();
                show(player);
                sendOwnTag(player, false);
                player.m_213846_(Component.m_237113_("Vanish OFF - you are visible again.")
                        .m_130940_(ChatFormatting.GRAY));
            } else {
                // The current profile name is stored so that later messages containing it can be
                // filtered.
                VANISHED.put(id, player.m_36316_().getName());
                save();
                hide(player);
                sendOwnTag(player, true);
                player.m_213846_(Component.m_237113_("Vanish ON - others can't see you.")
                        .m_130940_(ChatFormatting.GRAY));
            }
            // The command reports a result of 1 on both paths.
            return 1;
        }));
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof ServerPlayer target && event.getEntity() instanceof ServerPlayer viewer) {
            // A vanished player is hidden from every viewer except themselves.
            if (viewer != target && VANISHED.containsKey(target.m_20148_())) {
                // Sent only to this viewer, so the entity that tracking has just spawned on their
                // client is removed again.
                viewer.f_8906_.m_9829_(new ClientboundRemoveEntitiesPacket(target.m_19879_()));
            }
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer joined)) return;

        installFilter(joined);

        // A new client has not received the earlier unlist packets, so each vanished player other
        // than the joiner is unlisted for it here.
        for (UUID id : VANISHED.keySet()) {
            if (!id.equals(joined.m_20148_())) {
                joined.f_8906_.m_9829_(listedPacket(id, false));
            }
        }

        if (VANISHED.containsKey(joined.m_20148_())) {
            // Rewrites the stored name from the current profile and saves, so matching uses the
            // name the player has now.
            VANISHED.put(joined.m_20148_(), joined.m_36316_().getName());
            save();
            hide(joined);
            sendOwnTag(joined, true);
            joined.m_213846_(Component.m_237113_("Vanish is still ON.")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Works only in the END phase and skips all work when nobody is vanished.
        if (event.phase != TickEvent.Phase.END || VANISHED.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Continues only when the server value is a multiple of 100. For example, 200 passes and
        // 250 returns early. Then the unlisting and the own tag are resent for every online
        // vanished player.
        if (server == null || server.m_129921_() % 100 != 0) return;

        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (VANISHED.containsKey(p.m_20148_())) {
                sendListed(server, p, false);
                sendOwnTag(p, true);
            }
        }
    }

    private static void hide(ServerPlayer p) {
        // Assumes the player's level is a ServerLevel; the cast fails otherwise.
        ServerChunkCache cache = ((ServerLevel) p.m_9236_()).m_7726_();
        cache.m_8445_(p, new ClientboundRemoveEntitiesPacket(p.m_19879_()));
        // Unlisting reaches every online player except p, through sendListed.
        sendListed(p.m_20194_(), p, false);
    }

    private static void show(ServerPlayer p) {
        // Relisting comes first, then the entity is re-created through the chunk cache with its
        // spawn packet, followed by its data, equipment and head rotation.
        sendListed(p.m_20194_(), p, true);

        ServerChunkCache cache = ((ServerLevel) p.m_9236_()).m_7726_();
        cache.m_8445_(p, p.m_5654_());

        List<SynchedEntityData.DataValue<?>> data = p.m_20088_().m_252804_();
        if (data != null) {
            cache.m_8445_(p, new ClientboundSetEntityDataPacket(p.m_19879_(), data));
        }

        // Only non-empty slots are collected, and the equipment packet is skipped when all slots
        // are empty.
        List<Pair<EquipmentSlot, ItemStack>> gear = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = p.m_6844_(slot);
            if (!stack.m_41619_()) gear.add(Pair.of(slot, stack.m_41777_()));
        }
        if (!gear.isEmpty()) {
            cache.m_8445_(p, new ClientboundSetEquipmentPacket(p.m_19879_(), gear));
        }

        // Head yaw in degrees is scaled to 256 steps per turn. 90 degrees gives 64, and 270 gives
        // 192, which the byte cast stores as -64.
        cache.m_8445_(p, new ClientboundRotateHeadPacket(p, (byte) Mth.m_14143_(p.m_6080_() * 256.0f / 360.0f)));
    }

    private static void sendListed(MinecraftServer server, ServerPlayer subject, boolean listed) {
        // With no server there is no player list to reach, so nothing is sent.
        if (server == null) return;
        // A single packet is built and sent to every other online player.
        ClientboundPlayerInfoUpdatePacket packet = listedPacket(subject.m_20148_(), listed);
        for (ServerPlayer other : server.m_6846_().m_11314_()) {
            if (other != subject) other.f_8906_.m_9829_(packet);
        }
    }

    private static ClientboundPlayerInfoUpdatePacket listedPacket(UUID id, boolean listed) {
        // Bytes are written in the layout the packet's buffer constructor reads: the action set
        // holding only UPDATE_LISTED, an entry count of 1, the UUID, and the listed flag.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_245616_(
                EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED),
                ClientboundPlayerInfoUpdatePacket.Action.class);
        buf.m_130130_(1);
        buf.m_130077_(id);
        buf.writeBoolean(listed);
        return new ClientboundPlayerInfoUpdatePacket(buf);
    }

    /** The player's own tab name only; to everyone else this is a no-op. */
    private static void sendOwnTag(ServerPlayer p, boolean on) {
        Component base = p.m_8957_();
        if (on) {
            // When turning the tag on, the other display component is used as the base if the
            // first is null. When turning it off, the first is sent as it is, even if null.
            if (base == null) base = p.m_5446_();
            base = Component.m_237113_("[VANISH] ").m_130940_(ChatFormatting.AQUA).m_7220_(base);
        }
        p.f_8906_.m_9829_(displayNamePacket(p.m_20148_(), base));
    }

    private static ClientboundPlayerInfoUpdatePacket displayNamePacket(UUID id, Component name) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_245616_(
                EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME),
                ClientboundPlayerInfoUpdatePacket.Action.class);
        buf.m_130130_(1);
        buf.m_130077_(id);
        // A presence flag comes before the name. A null name writes false and nothing after it.
        if (name != null) {
            buf.writeBoolean(true);
            buf.m_130083_(name);
        } else {
            buf.writeBoolean(false);
        }
        return new ClientboundPlayerInfoUpdatePacket(buf);
    }

    private static void installFilter(ServerPlayer player) {
        try {
            Channel channel = player.f_8906_.f_9742_.channel();
            // Insertion before "packet_handler" puts the filter in the path of packets written
            // through that handler.
            if (channel.pipeline().get(FILTER_NAME) == null) {
                channel.pipeline().addBefore("packet_handler", FILTER_NAME, new MessageFilter(player.m_20148_()));
            }
        } catch (Exception e) {
            LOGGER.warn("[MelmeVia] Could not install the chat filter for {}: {}", player.m_36316_().getName(), e.toString());
        }
    }

    /**
     * Bound to one recipient's connection. Only system chat packets about vanished players other
     * than that recipient are dropped.
     */
    private static final class MessageFilter extends ChannelOutboundHandlerAdapter {
        private final UUID recipient;

        MessageFilter(UUID recipient) {
            this.recipient = recipient;
        }

        @Override
        public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
            try {
                if (msg instanceof ClientboundSystemChatPacket chat && MelmeVia.isAboutVanished(chat.f_237849_(), recipient)) {
                    // The write promise is completed without forwarding, so the packet is
                    // discarded while the caller still sees success.
                    promise.trySuccess();
                    return;
                }
            } catch (Exception ignored) {
                // If inspecting the packet fails, pass it through unchanged.
            }
            // Every packet not dropped, including any whose inspection threw, goes down the
            // pipeline unchanged.
            super.write(ctx, msg, promise);
        }
    }

    private static boolean isAboutVanished(Component content, UUID recipient) {
        if (VANISHED.isEmpty()) return false;
        if (!(content.m_214077_() instanceof TranslatableContents tc)) return false;

        String key = tc.m_237508_();
        // Only join, renamed join, leave, advancement and death translation keys are considered,
        // and any other message passes.
        boolean joinLeave = key.equals("multiplayer.player.joined") || key.equals("multiplayer.player.joined.renamed")
                || key.equals("multiplayer.player.left");
        boolean advancement = key.startsWith("chat.type.advancement.");
        boolean death = key.startsWith("death.");
        if (!(joinLeave || advancement || death)) return false;

        Object[] args = tc.m_237523_();
        // Death messages check every argument, while the others check just the first, or the first
        // two for ".renamed" keys. For "multiplayer.player.joined.renamed" with 3 arguments, count
        // is 2.
        int count = death ? args.length : Math.min(args.length, key.endsWith(".renamed") ? 2 : 1);

        for (Map.Entry<UUID, String> entry : VANISHED.entrySet()) {
            // A vanished recipient still sees messages about themself.
            if (entry.getKey().equals(recipient)) continue;
            // The name must stand alone and matching ignores case. For the name "Steve", "steve
            // joined" matches, but "Steve_2" does not, because a word character follows.
            Pattern name = Pattern.compile("(?<![A-Za-z0-9_])" + Pattern.quote(entry.getValue()) + "(?![A-Za-z0-9_])", Pattern.CASE_INSENSITIVE);
            for (int i = 0; i < count; i++) {
                // Component arguments are compared by their string text and all others by
                // String.valueOf.
                String text = (args[i] instanceof Component c) ? c.getString() : String.valueOf(args[i]);
                if (name.matcher(text).find()) return true;
            }
        }
        return false;
    }

    private static Path stateFile() {
        return FMLPaths.CONFIGDIR.get().resolve("vanishlite-state.txt");
    }

    private static void load() {
        try {
            Path file = stateFile();
            if (!Files.exists(file)) {
                return;
            }

            // Each line is "uuid;name", split at the first semicolon. Lines without a name are
            // skipped, while a bad UUID throws and stops the rest of the file from loading.
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] parts = line.split(";", 2);
                if (parts.length != 2 || parts[1].isBlank()) {
                    continue;
                }

                VANISHED.put(UUID.fromString(parts[0].trim()), parts[1].trim());
            }
        } catch (Exception e) {
            LOGGER.warn("[MelmeVia] Could not read the state file: {}", e.toString());
        }
    }

    /**
     * Rewrites the whole file from the current map on every call. Synchronized so that concurrent
     * saves do not interleave their writes.
     */
    private static synchronized void save() {
        try {
            List<String> lines = new ArrayList<>();
            VANISHED.forEach((id, name) -> lines.add(id + ";" + name));
            Files.write(stateFile(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("[MelmeVia] Could not write the state file: {}", e.toString());
        }
    }
}
