// Stand-in for Catnip (Create 6): animation time of a level.
package net.createmod.catnip.animation;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.LevelAccessor;

public final class AnimationTickHolder {
    private AnimationTickHolder() {}

    /** The level's ticks; a PonderLevel counts its scene ticks as its game time. */
    public static int getTicks(LevelAccessor level) { return (int) level.getGameTime(); }

    /** The ticks plus the client's partial tick. */
    public static float getRenderTime(LevelAccessor level) {
        return getTicks(level) + Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
    }
}
