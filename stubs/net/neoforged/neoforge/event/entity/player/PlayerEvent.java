// Stand-in for NeoForge 1.21.1: player events.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class PlayerEvent extends EntityEvent {
    protected PlayerEvent(Player player) { super(player); }

    @Override public Player getEntity() { return (Player) super.getEntity(); }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    /** Posted after the player arrived in its new level. */
    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        /**
         * Lacks NeoForge's getFrom and getTo dimension keys.
         */
        public PlayerChangedDimensionEvent(Player player) { super(player); }
    }
}
