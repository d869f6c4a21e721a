// Stand-in for Minecraft 1.21.1: a 16×16 column of a level.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Level level;
    private final int x, z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        // A new copy is built on each call from the level's map, while Minecraft returns the
        // chunk's own live map.
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        level.blockEntities().forEach((p, be) -> { if (p.getX() >> 4 == x && p.getZ() >> 4 == z) out.put(p, be); });
        return out;
    }
}
