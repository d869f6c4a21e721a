// Stand-in for Flywheel 1.0: the visualization manager of a client level.
package dev.engine_room.flywheel.api.visualization;

import dev.engine_room.flywheel.impl.visualization.VisualizationManagerImpl;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface VisualizationManager {
    /** Null unless the level is a client level. */
    static VisualizationManager get(LevelAccessor level) { return VisualizationManagerImpl.get(level); }

    VisualManager<BlockEntity> blockEntities();

    VisualManager<Entity> entities();
}
