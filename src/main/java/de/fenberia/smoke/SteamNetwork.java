package de.fenberia.smoke;

import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.pipes.valve.FluidValveBlock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Walks Create PIPE networks and collects the non-pipe blocks they reach. Closed valves block the
 * walk; only loaded blocks are visited. */
public final class SteamNetwork {

    /** Hard cap on visited pipe blocks per search, a safety valve against a runaway network. */
    public static final int MAX_PIPES = 64;

    private SteamNetwork() {
    }

    /** One end of a pipe network: a reached non-pipe block plus the face the pipe touched. */
    public record End(BlockPos pos, Direction side) {
    }

    /**
     * Walks the pipe network starting at the pipes next to {@code center} in the given directions. Each
     * pipe is entered only if it can flow toward the face it was reached from, and expands toward every
     * other face it can flow toward. Never forces a chunk load.
     *
     * @param center the block the walk starts from.
     * @param sides  the directions around which to start the walk.
     */
    public static List<End> find(Level level, BlockPos center, Iterable<Direction> sides) {
        List<End> ends = new ArrayList<>();
        Set<BlockPos> pipes = new HashSet<>();
        Set<End> seenEnds = new HashSet<>();
        ArrayDeque<Step> queue = new ArrayDeque<>();

        for (Direction s : sides) {
            // Only pipe neighbours seed the walk. A tank directly beside center is not reported
            // here.
            if (FluidPropagator.getPipe(level, center.relative(s)) != null) {
                queue.add(new Step(center.relative(s), s));
            }
        }
        while (!queue.isEmpty()) {
            Step step = queue.poll();
            BlockPos pos = step.pos;
            // The face of this pipe we came from; we must not flow back into it.
            Direction from = step.moved.getOpposite();
            // Skipping center stops a loop back from recording the starting block. Unloaded
            // positions are skipped before getBlockState so no chunk gets loaded.
            if (pos.equals(center) || !level.isLoaded(pos)) continue;

            BlockState state = level.getBlockState(pos);
            FluidTransportBehaviour pipe = FluidPropagator.getPipe(level, pos);
            if (pipe != null) {
                // A pipe is entered only if it can flow on the face it was reached through.
                if (!pipe.canHaveFlowToward(state, from)) continue;
                // A closed valve blocks the walk even though its faces connect.
                if (state.getBlock() instanceof FluidValveBlock && !state.getValue(FluidValveBlock.ENABLED)) continue;
                // The add comes before the size check: duplicates are skipped, and at most
                // MAX_PIPES pipes expand. Later pipes are marked seen but not walked further.
                if (!pipes.add(pos) || pipes.size() > MAX_PIPES) continue;
                for (Direction d : Direction.values()) {
                    // Skipping the entry face keeps the walk from stepping straight back.
                    if (d != from && pipe.canHaveFlowToward(state, d))
                        queue.add(new Step(pos.relative(d), d));
                }
            } else {
                // A non-pipe block ends this branch; record it once per pos and face.
                End end = new End(pos, from);
                // The same block reached through different faces yields separate ends.
                if (seenEnds.add(end)) ends.add(end);
            }
        }
        // Ends are in breadth-first order.
        return ends;
    }

    private record Step(BlockPos pos, Direction moved) {
    }
}
