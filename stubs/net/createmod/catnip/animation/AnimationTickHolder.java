// Stand-in for Catnip (Create 6): animation time of a level.
package net.createmod.catnip.animation;

import net.minecraft.world.level.LevelAccessor;

public final class AnimationTickHolder {
    private static float partialTicks;

    private AnimationTickHolder() {}

    /** Host control: the partial tick added to render times (default 0). */
    public static void setPartialTicks(float partial) { partialTicks = partial; }

    /** The level's ticks; a PonderLevel counts its scene ticks as its game time. */
    public static int getTicks(LevelAccessor level) { return (int) level.getGameTime(); }

    public static float getRenderTime(LevelAccessor level) { return getTicks(level) + partialTicks; }
}
