// Stand-in: Minecraft's player-info (tab list) packet.
package net.minecraft.network.protocol.game;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.util.*;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;

/**
 * Reads what the FriendlyByteBuf stub writes: an int action bitmask and an int count, then per
 * entry a UUID and only the flagged fields; just two actions exist.
 */
public record ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, List<Entry> entries) {
    public ClientboundPlayerInfoUpdatePacket(FriendlyByteBuf buf) {
        this(EnumSet.noneOf(Action.class), new ArrayList<>());
        var in = buf.buf();
        int bits = in.readInt();
        for (Action a : Action.values()) if ((bits >> a.ordinal() & 1) != 0) actions.add(a);
        for (int n = in.readInt(); n > 0; n--) {
            UUID id = new UUID(in.readLong(), in.readLong());
            boolean listed = actions.contains(Action.UPDATE_LISTED) && in.readBoolean();
            boolean named = actions.contains(Action.UPDATE_DISPLAY_NAME) && in.readBoolean();
            entries.add(new Entry(id, listed, named ? Component.m_237113_(in.readCharSequence(in.readInt(), UTF_8).toString()) : null));
        }
    }

    public enum Action { UPDATE_LISTED, UPDATE_DISPLAY_NAME }
    public record Entry(UUID profileId, boolean listed, Component displayName) {}
}
