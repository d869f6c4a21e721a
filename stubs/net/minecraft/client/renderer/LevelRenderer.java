// Stand-in for Minecraft 1.21.1: the level renderer's light lookup (sky light is always full).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        // Emission only; stored block light ignored.
        return LightTexture.pack(level.getBlockState(pos).getLightEmission(), 15);
    }
}
