// Stand-in for Minecraft 1.21.1: blocks with light.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
