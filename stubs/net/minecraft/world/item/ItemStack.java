// Stand-in: Minecraft's item stack.
package net.minecraft.world.item;

/**
 * Holds only a count, empty at zero or less; m_41777_ copies it.
 */
public record ItemStack(int count) {
    public boolean m_41619_() { return count <= 0; }
    public ItemStack m_41777_() { return new ItemStack(count); }
}
