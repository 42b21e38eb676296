// Stand-in: Minecraft's packet buffer; varints as ints, components as text.
package net.minecraft.network;

import io.netty.buffer.*;
import java.util.*;
import net.minecraft.network.chat.Component;

/**
 * Enum sets go out as one int bitmask, read back by the player-info packet stub, not as a
 * fixed-length bit set.
 */
public record FriendlyByteBuf(ByteBuf buf) {
    public <E extends Enum<E>> void m_245616_(EnumSet<E> set, Class<E> type) {
        buf.writeInt(set.stream().mapToInt(e -> 1 << e.ordinal()).sum());
    }

    public void m_130130_(int value) { buf.writeInt(value); }
    public void m_130077_(UUID id) { buf.writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()); }
    public void writeBoolean(boolean value) { buf.writeBoolean(value); }

    public void m_130083_(Component component) {
        String text = component.getString();
        buf.writeInt(ByteBufUtil.utf8Bytes(text));
        ByteBufUtil.writeUtf8(buf, text);
    }
}
