// Stand-in for NeoForge 1.21.1: where a payload arrived; work is queued for the main thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/**
 * This stub has only player and enqueueWork, unlike NeoForge's context, which also offers replies,
 * the connection and disconnects.
 */
public interface IPayloadContext {
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
