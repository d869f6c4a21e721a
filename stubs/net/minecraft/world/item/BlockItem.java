// Stand-in for Minecraft 1.21.1: the item that places a block. Placing asks the block for its
// placement state, sets it and posts NeoForge's place event, which may undo it.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = block.getStateForPlacement(context);
        // Only air can be replaced, and no item is used up or sound played, unlike the game.
        if (state == null || !level.getBlockState(pos).isAir()) return InteractionResult.FAIL;
        BlockState before = level.getBlockState(pos);
        level.setBlock(pos, state, 11);
        if (!level.isClientSide && NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos,
                level.getBlockState(context.getClickedPos().relative(context.getClickedFace().getOpposite())),
                context.getPlayer())).isCanceled()) {
            level.setBlock(pos, before, 11);
            return InteractionResult.FAIL;
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
