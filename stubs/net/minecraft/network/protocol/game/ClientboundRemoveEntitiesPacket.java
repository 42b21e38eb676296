// Stand-in: Minecraft's remove-entities packet.
package net.minecraft.network.protocol.game;

import java.util.*;

/**
 * Ids are a plain List, which the record's toString prints.
 */
public record ClientboundRemoveEntitiesPacket(List<Integer> entityIds) {
    public ClientboundRemoveEntitiesPacket(int... entityIds) { this(Arrays.stream(entityIds).boxed().toList()); }
}
