// Stand-in for Minecraft 1.21.1: the server's level. Block changes and block entity updates reach the
// client twin as the game's packets would: a block update, then the block entity's update tag.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Host view: the client level mirroring this one, or null when no client has joined. */
    public ClientLevel client;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public List<ServerPlayer> players() { return players; }

    /**
     * Always returns true, unlike the game, which gives false when the state is unchanged or the
     * position lies outside the world.
     */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        super.setBlock(pos, state, flags);
        if (client != null) {
            client.setBlock(pos, state, flags);
            syncBlockEntity(pos);
        }
        return true;
    }

    @Override public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        syncBlockEntity(pos);
    }

    private void syncBlockEntity(BlockPos pos) {
        BlockEntity be = getBlockEntity(pos);
        BlockEntity twin = client == null ? null : client.getBlockEntity(pos);
        if (be != null && twin != null) twin.handleUpdateTag(be.getUpdateTag(registryAccess()), registryAccess());
    }

    /** One game tick: time advances and block entities tick. */
    public void tick() {
        // The game's tick takes a time-left supplier and also runs entities, weather and chunks.
        gameTime++;
        if (client != null) client.setGameTime(gameTime);
        tickBlockEntities();
    }
}
