// Stand-in for Create 6: the scene builder with Create's instructions, recording into its base's scene.
package com.simibubi.create.foundation.ponder;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderSceneBuilder;
import net.minecraft.core.BlockPos;

public class CreateSceneBuilder extends PonderSceneBuilder {
    public CreateSceneBuilder(SceneBuilder baseSceneBuilder) { super(baseSceneBuilder.getScene()); }

    @Override public WorldInstructions world() { return new WorldInstructions(); }

    public class WorldInstructions extends PonderWorldInstructions {
        /** Sets the speed of every kinetic block entity in the selection. */
        public void setKineticSpeed(Selection selection, float speed) {
            // Sets the speeds at once, while the storyboard is built, unlike Create, which records
            // an instruction run when the scene plays.
            for (BlockPos p : selection.positions())
                if (getScene().getWorld().getBlockEntity(p) instanceof KineticBlockEntity k) k.setSpeed(speed);
        }
    }
}
