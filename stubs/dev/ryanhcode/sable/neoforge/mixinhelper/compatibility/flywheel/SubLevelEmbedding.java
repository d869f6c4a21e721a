// Stand-in for Sable: a sub-level's Flywheel embedding and the block entities drawn in it.
package dev.ryanhcode.sable.neoforge.mixinhelper.compatibility.flywheel;

import java.util.List;

import dev.engine_room.flywheel.backend.engine.embed.EmbeddedEnvironment;

import net.minecraft.world.level.block.entity.BlockEntity;

public record SubLevelEmbedding(EmbeddedEnvironment embedding, List<BlockEntity> blockEntities) {
}
