// Stand-in for Minecraft 1.21.1: a level of blocks, block entities and entities. Block entities are
// made through their block's newBlockEntity and ticked through its getTicker; all chunks are loaded;
// redstone comes from the signals of neighbouring blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    protected long gameTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public boolean isClientSide() { return isClientSide; }

    @Override public long getGameTime() { return gameTime; }

    /**
     * Empty registries, unlike the game, which gives the world's registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    public MinecraftServer getServer() { return null; }

    @Override public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    /** Sets a block; a new block type replaces the block entity with one of its own. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Always returns true, unlike the game, which returns false for an unchanged state or an
        // out-of-world position.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (old.getBlock() != state.getBlock()) {
            if (be != null) {
                blockEntities.remove(pos);
                be.setRemoved();
            }
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity made = eb.newBlockEntity(pos, state);
                if (made != null) {
                    made.setLevel(this);
                    blockEntities.put(pos, made);
                }
            }
        } else if (be != null) {
            be.setBlockState(state);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    /**
     * Every chunk counts as loaded, unlike the game.
     */
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }

    public boolean isLoaded(BlockPos pos) { return true; }

    /**
     * Only the block's own signal, while the game also counts power conducted through a solid
     * block.
     */
    public int getSignal(BlockPos pos, Direction direction) { return getBlockState(pos).getSignal(this, pos, direction); }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getSignal(pos.relative(d), d));
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) { return getBestNeighborSignal(pos) > 0; }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source,
                               float volume, float pitch, boolean distanceDelay) {}

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity be = getBlockEntity(pos);
        // Null without a block entity, unlike NeoForge, whose block capabilities can come from the
        // block alone.
        return be == null ? null : capability.getCapability(be, context);
    }

    /** Adds an entity that was just made; a cancelled join event keeps it out. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        List<Entity> out = new ArrayList<>();
        // Tests only the entity's position point, unlike the game, which tests its bounding box.
        for (Entity e : entities) if (e != except && !e.isRemoved() && box.contains(e.position())) out.add(e);
        return out;
    }

    /**
     * Blows up every non-air block whose centre lies within the radius, after NeoForge's detonate
     * event has seen (and may have trimmed) the list.
     */
    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // Blast resistance is ignored and no rays are cast, unlike the game.
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        Vec3 c = explosion.center();
        int r = (int) Math.ceil(radius);
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            BlockPos p = BlockPos.containing(c.x + dx, c.y + dy, c.z + dz);
            if (!getBlockState(p).isAir() && p.getCenter().distanceTo(c) <= radius && !explosion.getToBlow().contains(p))
                explosion.getToBlow().add(p);
        }
        if (!isClientSide) {
            NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, getEntities(source, new AABB(c, c).inflate(radius * 2))));
            for (BlockPos p : explosion.getToBlow()) removeBlock(p, false);
        }
        return explosion;
    }

    /** Runs one tick of every ticking block entity. */
    public void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker<BlockEntity> ticker = eb.getTicker(this, be.getBlockState(), (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
