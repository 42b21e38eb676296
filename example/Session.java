// One session on the stand-in server, with what each client received.
import static net.minecraft.network.chat.Component.m_237110_;

import java.nio.file.*;
import net.minecraft.server.MinecraftServer;

/**
 * Runs a scripted session: Alice and Bob join, operator Alice toggles vanish, Carol joins, two
 * deaths are broadcast, a hundred ticks pass, and Alice toggles vanish again. After each step,
 * show prints the saved vanish state file, then drains and prints each player's received packets.
 * Each listing therefore holds only what arrived since the previous step.
 */
public class Session {
    static final MinecraftServer SERVER = new MinecraftServer();

    public static void main(String[] args) throws Exception {
        var alice = SERVER.join("Alice");
        SERVER.join("Bob");
        SERVER.ops.add(alice);
        SERVER.command(alice, "vanish");
        show("Alice and Bob join; Alice (an operator): vanish");
        SERVER.join("Carol");
        show("Carol joins");
        SERVER.broadcast(m_237110_("death.attack.player", "Alice", "Bob"));
        SERVER.broadcast(m_237110_("death.attack.fall", "Bob"));
        show("two deaths");
        for (int i = 0; i < 100; i++) SERVER.tick();
        show("100 ticks");
        SERVER.command(alice, "vanish");
        show("Alice: vanish");
    }

    static void show(String step) throws Exception {
        System.out.println("== " + step + "; state: " + Files.readAllLines(Path.of("config/vanishlite-state.txt")));
        for (var p : SERVER.m_6846_().m_11314_()) MinecraftServer.received(p).forEach(m -> System.out.println(p.m_5446_() + " <- " + m));
    }
}
