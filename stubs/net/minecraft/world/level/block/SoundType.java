// Stand-in for Minecraft 1.21.1: the sounds a block makes.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType COPPER = new SoundType("copper");
    public static final SoundType NETHERITE_BLOCK = new SoundType("netherite_block");

    private final String name;

    /**
     * Only a name, while the game's type also holds sounds, volume and pitch.
     */
    public SoundType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
