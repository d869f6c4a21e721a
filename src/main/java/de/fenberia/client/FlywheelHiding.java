package de.fenberia.client;

/**
 * Hides Flywheel visuals of block entities and entities that belong to cloaked ships and
 * wrappings. Block entities are found through Sable's per-sub-level embedding info and by
 * scanning the chunks under each hidden box; hidden ones are removed from Flywheel and
 * re-added once they are no longer hidden.
 * <p>
 * All Flywheel and Sable classes are only touched inside {@link Impl}, and only when Flywheel
 * is loaded.
 */
public final class FlywheelHiding {
    /**
     * Evaluated once at class load. A null ModList counts as not loaded.
     */
    private static final boolean LOADED = net.neoforged.fml.ModList.get() != null
            && net.neoforged.fml.ModList.get().isLoaded("flywheel");

    /**
     * Weak keys keep these sets from holding unloaded block entities or entities alive.
     */
    private static final java.util.Set<net.minecraft.world.level.block.entity.BlockEntity> HIDDEN_BES =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    private static final java.util.Set<net.minecraft.world.entity.Entity> HIDDEN_ENTITIES =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** Embeddings of the hidden ships; always replaced as a whole, never modified in place. */
    private static volatile java.util.Set<Object> hiddenEmbeddings = java.util.Set.of();

    /** Whether this embedding currently belongs to a hidden ship. */
    public static boolean isHiddenEmbedding(Object embedding) {
        // The volatile field is read once, so the empty check and the lookup see the same set.
        java.util.Set<Object> set = hiddenEmbeddings;
        return !set.isEmpty() && set.contains(embedding);
    }

    /** Resolve the hidden ships' embeddings for {@link #isHiddenEmbedding}. */
    static void updateEmbeddings(net.minecraft.client.multiplayer.ClientLevel level, java.util.List<CloakClient.Hidden> ships) {
        // An empty list clears the set even when Flywheel is absent or there is no level.
        if (ships.isEmpty()) {
            hiddenEmbeddings = java.util.Set.of();
            return;
        }
        // Without Flywheel or a level, the previous set is kept.
        if (!LOADED || level == null) return;
        try {
            // Identity set, so embeddings match by reference, not equals().
            java.util.Set<Object> out = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
            for (CloakClient.Hidden h : ships) {
                Object emb = Impl.embeddingOf(level, h.be());
                if (emb != null) out.add(emb);
            }
            // Publish only after the whole set is built, so readers never see a half-filled set.
            hiddenEmbeddings = out.isEmpty() ? java.util.Set.of() : out;
        } catch (Throwable ignored) {
            // Any failure clears the set, so no stale embedding stays hidden.
            hiddenEmbeddings = java.util.Set.of();
        }
    }

    private FlywheelHiding() {}

    static void update(net.minecraft.client.multiplayer.ClientLevel level,
                       java.util.List<CloakClient.Hidden> ships,
                       java.util.List<CloakClient.Wrapping> wraps) {
        // Without Flywheel or a level, nothing is queued and the hidden sets stay as they are.
        if (!LOADED || level == null) return;
        try {
            Impl.update(level, ships, wraps);
        } catch (Throwable ignored) {
            // Never let visual hiding break a frame.
        }
    }

    private static final class Impl {
        static dev.ryanhcode.sable.neoforge.mixinhelper.compatibility.flywheel.SubLevelEmbedding info(
                net.minecraft.client.multiplayer.ClientLevel level,
                net.minecraft.world.level.block.entity.BlockEntity be) {
            dev.engine_room.flywheel.api.visualization.VisualizationManager vm =
                    dev.engine_room.flywheel.api.visualization.VisualizationManager.get(level);
            // Returns null unless the manager is the Flywheel implementation, its storage has the
            // Sable extension, and the block entity lies in a client sub-level.
            if (vm == null || !(vm.blockEntities() instanceof
                    dev.engine_room.flywheel.impl.visualization.VisualManagerImpl<?, ?> impl)) return null;
            if (!(impl.getStorage() instanceof dev.ryanhcode.sable.neoforge.mixinterface.compatibility.flywheel
                    .BlockEntityStorageExtension ext) ||
                    !(dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getContaining(be)
                            instanceof dev.ryanhcode.sable.sublevel.ClientSubLevel sub)) return null;
            try {
                return ext.sable$getEmbeddingInfo(sub);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        static Object embeddingOf(net.minecraft.client.multiplayer.ClientLevel level,
                                  net.minecraft.world.level.block.entity.BlockEntity be) {
            var info = info(level, be);
            return info == null ? null : info.embedding();
        }

        static void update(net.minecraft.client.multiplayer.ClientLevel level,
                           java.util.List<CloakClient.Hidden> ships,
                           java.util.List<CloakClient.Wrapping> wraps) {
            dev.engine_room.flywheel.api.visualization.VisualizationManager vm =
                    dev.engine_room.flywheel.api.visualization.VisualizationManager.get(level);
            if (vm == null) return;
            java.util.Set<net.minecraft.world.level.block.entity.BlockEntity> nowBes =
                    java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
            java.util.List<net.minecraft.world.phys.AABB> boxes = new java.util.ArrayList<>();
            // Ship boxes grow by 1 block on every side. Wrapping boxes are used as they are.
            for (CloakClient.Hidden h : ships) boxes.add(h.localBox().inflate(1.0));
            for (CloakClient.Wrapping w : wraps) boxes.add(w.mesh().shape.box);
            // Collect block entities from the embeddings of every hidden ship and wrapping.
            java.util.List<net.minecraft.world.level.block.entity.BlockEntity> shipBes = new java.util.ArrayList<>();
            for (CloakClient.Hidden h : ships) {
                var info = info(level, h.be());
                if (info != null) shipBes.addAll(info.blockEntities());
            }
            for (CloakClient.Wrapping w : wraps) {
                var info = info(level, w.be());
                if (info != null) shipBes.addAll(info.blockEntities());
            }
            for (net.minecraft.world.level.block.entity.BlockEntity be : shipBes) {
                // Null, removed and not-hidden block entities are skipped.
                if (be != null && !be.isRemoved() && CloakClient.isHiddenBlockEntity(be)) nowBes.add(be);
            }
            // Also scan the loaded chunks under each box for hidden block entities.
            for (net.minecraft.world.phys.AABB box : boxes) {
                // The coordinate is floored to a block, then shifted by 4 to get the chunk: minX
                // -0.5 gives block -1 and chunk -1; maxX 31.9 gives chunk 1. Both ends are
                // inclusive.
                int cx0 = net.minecraft.core.BlockPos.containing(box.minX, 0, 0).getX() >> 4;
                int cx1 = net.minecraft.core.BlockPos.containing(box.maxX, 0, 0).getX() >> 4;
                int cz0 = net.minecraft.core.BlockPos.containing(0, 0, box.minZ).getZ() >> 4;
                int cz1 = net.minecraft.core.BlockPos.containing(0, 0, box.maxZ).getZ() >> 4;
                for (int cx = cx0; cx <= cx1; cx++)
                    for (int cz = cz0; cz <= cz1; cz++) {
                        // Only chunks already loaded on the client are scanned.
                        if (!level.hasChunk(cx, cz)) continue;
                        var chunk = level.getChunk(cx, cz);
                        for (net.minecraft.world.level.block.entity.BlockEntity be
                                : chunk.getBlockEntities().values())
                            if (box.contains(be.getBlockPos().getCenter())
                                    && CloakClient.isHiddenBlockEntity(be)) nowBes.add(be);
                    }
            }
            // Diff against the previous set: remove only the newly hidden, re-add only the
            // no-longer-hidden ones that still exist.
            for (net.minecraft.world.level.block.entity.BlockEntity be : nowBes)
                if (HIDDEN_BES.add(be)) vm.blockEntities().queueRemove(be);
            // The loop iterates a copy because entries are removed along the way. Removed block
            // entities leave the set without being re-added.
            for (net.minecraft.world.level.block.entity.BlockEntity be
                    : HIDDEN_BES.toArray(new net.minecraft.world.level.block.entity.BlockEntity[0]))
                if (!nowBes.contains(be)) {
                    HIDDEN_BES.remove(be);
                    if (!be.isRemoved()) vm.blockEntities().queueAdd(be);
                }
            // Same diff for entities, only gathered while anything is hidden.
            java.util.Set<net.minecraft.world.entity.Entity> nowEntities =
                    java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
            // When nothing is hidden, nowEntities stays empty and every previously hidden entity
            // is released below.
            if (!ships.isEmpty() || !wraps.isEmpty()) {
                for (net.minecraft.world.entity.Entity e : level.entitiesForRendering())
                    if (CloakClient.hideEntity(e)) nowEntities.add(e);
            }
            for (net.minecraft.world.entity.Entity e : nowEntities)
                if (HIDDEN_ENTITIES.add(e)) vm.entities().queueRemove(e);
            for (net.minecraft.world.entity.Entity e
                    : HIDDEN_ENTITIES.toArray(new net.minecraft.world.entity.Entity[0]))
                if (!nowEntities.contains(e)) {
                    HIDDEN_ENTITIES.remove(e);
                    if (!e.isRemoved()) vm.entities().queueAdd(e);
                }
        }
    }
}
