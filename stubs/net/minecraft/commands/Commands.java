// Stand-in: Minecraft's commands and command source.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher.*;
import net.minecraft.server.level.ServerPlayer;

/**
 * A command source here carries only a player and a permission level.
 */
public final class Commands {
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return new LiteralArgumentBuilder<>(name, s -> true, null); }

    public record CommandSourceStack(ServerPlayer player, int level) {
        public boolean m_6761_(int required) { return level >= required; }
        public ServerPlayer m_81375_() throws CommandSyntaxException {
            if (player == null) throw new CommandSyntaxException("A player is required");
            return player;
        }
    }
}
