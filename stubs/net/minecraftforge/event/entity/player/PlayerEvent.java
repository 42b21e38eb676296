// Stand-in: Forge's player events.
package net.minecraftforge.event.entity.player;

/**
 * Both entities are typed Object here.
 */
public interface PlayerEvent {
    record StartTracking(Object getTarget, Object getEntity) {}
    record PlayerLoggedInEvent(Object getEntity) {}
}
