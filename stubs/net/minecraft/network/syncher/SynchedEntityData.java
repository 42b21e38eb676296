// Stand-in: Minecraft's entity data, here always at its defaults.
package net.minecraft.network.syncher;

import java.util.List;

public record SynchedEntityData() {
    public List<DataValue<?>> m_252804_() { return null; }
    public record DataValue<T>(int id, T value) {}
}
