// Stand-in for Minecraft 1.21.1: placing a block against a face; the new block goes beside it.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
    }

    /**
     * Always beside the clicked block, while the game keeps the clicked block when it is
     * replaceable.
     */
    @Override public BlockPos getClickedPos() { return super.getClickedPos().relative(getClickedFace()); }
}
