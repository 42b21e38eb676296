/*
 * Exercises the vanish mod on one shared server: before all tests a state file is seeded and the
 * operator Hidden vanishes while Other looks on. Every test reuses that server and both players,
 * and sees drains a player's queue as it checks. Tests therefore first call sees with no parts to
 * discard leftovers, then judge only what arrives after.
 */
package dev.melmevia;

import static net.minecraft.network.chat.Component.*;
import static net.minecraftforge.common.MinecraftForge.EVENT_BUS;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent.*;
import org.junit.jupiter.api.*;

class MelmeViaTest {
    static final Path STATE = Path.of("config/vanishlite-state.txt");
    static MinecraftServer server;
    static ServerPlayer other, hidden;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(STATE.getParent());
        // Three lines: one without ';', Blank with only a space as its name, and Returner, whom
        // savedStateHidesReturningPlayer expects to rejoin still vanished.
        Files.writeString(STATE, "no-separator\n" + id("Blank") + "; \n" + id("Returner") + ";Returner");
        server = new MinecraftServer();
        other = server.join("Other");
        hidden = server.join("Hidden");
        server.ops.add(hidden);
        server.command(hidden, "vanish");
    }

    /**
     * The UUID depends only on the name, so this equals the id the same name gets on join.
     */
    static Object id(String name) { return new ServerPlayer(name, 0, null).m_20148_(); }

    /**
     * Clears the player's queue as it reads, so sees(p) with no parts just discards.
     */
    static String sees(ServerPlayer p, String... parts) {
        String packets = MinecraftServer.received(p).toString();
        for (String part : parts) assertTrue(packets.contains(part), packets);
        return packets;
    }

    /**
     * Matches a player-info entry's text, the UUID followed by ', listed=false' or ',
     * listed=true'.
     */
    static String listed(ServerPlayer p, boolean listed) { return p.m_20148_() + ", listed=" + listed; }

    static void say(String key, Object... args) { server.broadcast(m_237110_(key, args)); }

    @Test
    void savedStateHidesReturningPlayer() {
        ServerPlayer back = server.join("Returner");
        sees(back, "Vanish is still ON.");
        sees(other, listed(back, false));
        assertFalse(sees(server.join("Blank")).contains("Vanish"));
    }

    @Test
    void vanishTogglesWhatOthersSee() throws Exception {
        ServerPlayer me = server.join("Toggler");
        sees(other);
        assertThrows(Exception.class, () -> server.command(me, "vanish"));
        server.ops.add(me);
        server.command(me, "vanish");
        sees(other, "RemoveEntitiesPacket[entityIds=[" + me.m_19879_() + "]]", listed(me, false));
        sees(me, "=[VANISH] Toggler", "Vanish ON");
        assertTrue(Files.readString(STATE).contains(me.m_20148_() + ";Toggler"));
        server.command(me, "vanish");
        sees(other, listed(me, true), "AddPlayerPacket[entityId=" + me.m_19879_());
        sees(me, "displayName=null", "Vanish OFF");
        assertFalse(Files.readString(STATE).contains("Toggler"));
    }

    @Test
    void trackerIsToldToRemoveVanishedPlayer() {
        // Needs a packet ending in Hidden's UUID, directly followed by a remove-entities packet
        // for Hidden's entity id.
        sees(server.join("Tracker"), hidden.m_20148_() + "], ClientboundRemoveEntitiesPacket[entityIds=[" + hidden.m_19879_());
    }

    @Test
    void loginUnlistsVanishedAndInstallsFilter() {
        ServerPlayer newcomer = server.join("Newcomer");
        sees(newcomer, listed(hidden, false));
        assertEquals("vanishlite_filter", newcomer.f_8906_.f_9742_.channel().pipeline().names().get(0));
    }

    @Test
    void tickResendsEveryHundred() {
        while (server.m_129921_() % 100 != 99) server.tick();
        sees(other);
        sees(hidden);
        server.tick();
        sees(other, listed(hidden, false));
        sees(hidden, "[VANISH] Hidden");
        // An extra START at the same count, then tick 101, must send nothing.
        EVENT_BUS.post(new ServerTickEvent(Phase.START));
        server.tick();
        assertEquals("[][]", sees(other) + sees(hidden));
    }

    @Test
    void deathOfVanishedReachesOnlyThem() {
        sees(other);
        say("death.attack.fall", hidden.m_5446_());
        assertEquals("[]", sees(other));
        sees(hidden, "death.attack.fall[Hidden]");
    }

    @Test
    void filterRules() {
        sees(other);
        say("multiplayer.player.joined", "HIDDEN");
        say("multiplayer.player.joined.renamed", "Neo", "Hidden");
        say("multiplayer.player.left", "Hidden");
        say("chat.type.advancement.task", "Hidden");
        say("death.attack.player", "Other", "Hidden");
        say("multiplayer.player.joined", "Hidden2");
        say("commands.kill.success", "Hidden");
        server.broadcast(m_237113_("Hidden"));
        // Other keeps three of eight: Hidden2 is not the vanished name, the kill key passes, and
        // plain text passes. Upper-case HIDDEN and Hidden as a later argument are dropped. The
        // regex strips the chat-packet wrapper.
        assertEquals("[multiplayer.player.joined[Hidden2], commands.kill.success[Hidden], Hidden]",
                sees(other).replaceAll("ClientboundSystemChatPacket\\[f_237849_=|, overlay=false]", ""));
    }
}
