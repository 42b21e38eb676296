// Stand-in: Minecraft's system chat packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSystemChatPacket(Component f_237849_, boolean overlay) {}
