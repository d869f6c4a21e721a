// Stand-in for Flywheel 1.0: one manager per client level, made on first ask.
package dev.engine_room.flywheel.impl.visualization;

import java.util.Map;
import java.util.WeakHashMap;

import dev.engine_room.flywheel.api.visualization.VisualizationManager;
import dev.engine_room.flywheel.impl.visualization.storage.BlockEntityStorage;
import dev.engine_room.flywheel.impl.visualization.storage.Storage;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;

public record VisualizationManagerImpl(VisualManagerImpl<BlockEntity, BlockEntityStorage> blockEntities,
                                       VisualManagerImpl<Entity, Storage<Entity>> entities) implements VisualizationManager {
    private static final Map<ClientLevel, VisualizationManagerImpl> MANAGERS = new WeakHashMap<>();

    /**
     * Any client level gets a manager here, unlike Flywheel, which also returns null when its
     * backend is off.
     */
    public static VisualizationManagerImpl get(LevelAccessor level) {
        return level instanceof ClientLevel c ? MANAGERS.computeIfAbsent(c, k -> new VisualizationManagerImpl(
                new VisualManagerImpl<>(new BlockEntityStorage(k)), new VisualManagerImpl<>(new Storage<>()))) : null;
    }
}
