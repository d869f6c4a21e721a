// Stand-in for Flywheel 1.0: block entity visuals, with Sable's sub-level embeddings.
package dev.engine_room.flywheel.impl.visualization.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import dev.engine_room.flywheel.backend.engine.embed.EmbeddedEnvironment;
import dev.ryanhcode.sable.neoforge.mixinhelper.compatibility.flywheel.SubLevelEmbedding;
import dev.ryanhcode.sable.neoforge.mixinterface.compatibility.flywheel.BlockEntityStorageExtension;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityStorage extends Storage<BlockEntity> implements BlockEntityStorageExtension {
    private final ClientLevel level;
    private final Map<ClientSubLevel, EmbeddedEnvironment> embeddings = new WeakHashMap<>();

    public BlockEntityStorage(ClientLevel level) { this.level = level; }

    @Override public SubLevelEmbedding sable$getEmbeddingInfo(ClientSubLevel subLevel) {
        if (!SubLevel.in(level).contains(subLevel)) throw new IllegalArgumentException("sub-level of another level");
        List<BlockEntity> bes = new ArrayList<>();
        for (BlockEntity be : level.blockEntities().values())
            if (subLevel.plot().contains(be.getBlockPos().getCenter())) bes.add(be);
        return new SubLevelEmbedding(embeddings.computeIfAbsent(subLevel, s -> new EmbeddedEnvironment()), bes);
    }
}
