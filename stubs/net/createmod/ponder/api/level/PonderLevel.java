// Stand-in for Ponder (Create 6): the client-side level a scene plays in.
// The host places a scene's blocks with setBlock before playing; its game time counts its scene ticks.
package net.createmod.ponder.api.level;

import net.minecraft.world.level.Level;

public class PonderLevel extends Level {
    public PonderLevel() { super(true); }

    /** One scene tick: ticks the block entities, then counts the tick. */
    public void tick() {
        tickBlockEntities();
        gameTime++;
    }
}
