// Stand-in for Minecraft 1.21.1: the colour a block shows on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor COLOR_ORANGE = new MapColor(0xD87F33);

    public final int col;

    private MapColor(int col) { this.col = col; }
}
