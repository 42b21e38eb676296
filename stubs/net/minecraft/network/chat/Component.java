// Stand-in: Minecraft's chat component, without colours.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * getString gives a key plus its argument list, e.g. death.attack.fall[Hidden], not translated
 * text.
 */
public record Component(Object m_214077_, String appended) {
    public static Component m_237113_(String text) { return new Component(text, ""); }
    public static Component m_237110_(String key, Object... args) { return new Component(new TranslatableContents(key, args), ""); }
    public Component m_130940_(ChatFormatting format) { return this; }
    public Component m_7220_(Component sibling) { return new Component(m_214077_, appended + sibling.getString()); }

    public String getString() {
        return (m_214077_ instanceof TranslatableContents t ? t.m_237508_() + List.of(t.m_237523_()) : m_214077_) + appended;
    }

    public String toString() { return getString(); }
}
