// Stand-in for NeoForge 1.21.1: explosion events.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    protected ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() { return level; }
    public Explosion getExplosion() { return explosion; }

    /** The blocks and entities are known; listeners may trim the lists. */
    public static class Detonate extends ExplosionEvent {
        /**
         * The entity list is dropped here, so there is no getAffectedEntities as in NeoForge.
         */
        public Detonate(Level level, Explosion explosion, List<Entity> entities) {
            super(level, explosion);
        }

        public List<BlockPos> getAffectedBlocks() { return getExplosion().getToBlow(); }
    }
}
