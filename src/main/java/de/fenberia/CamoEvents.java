/*
 * Listens for game events on the server and breaks the cloak of any ship that is changed, hit or
 * fires. Each handler first calls anyActive, which exits early when no loaded projector in that
 * level is cloaking, and then checks its own config toggle. Handlers turn positions into ship ids
 * through SableCompat, using either the frame at a block or ships near a point, and pass each id
 * to ProjectorBlockEntity.breakShip with a reason text.
 */
package de.fenberia;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Breaks active cloaks when the ship itself is changed, hit or fires.
 */
@EventBusSubscriber(modid = CreateCamouflage.MOD_ID)
public final class CamoEvents {

    private CamoEvents() {}

    /**
     * Walks every loaded projector, so its cost grows with the number of projectors; it returns
     * false on the client so the handlers never act on the client side.
     */
    private static boolean anyActive(final Level level) {
        if (level == null || level.isClientSide) return false;
        for (final ProjectorBlockEntity be : ProjectorBlockEntity.loaded()) {
            if (be.getLevel() == level && be.isCloakOn()) return true;
        }
        return false;
    }

    /**
     * Joins the frame containing the point with every ship inside a box of the given radius around
     * it; the HashSet removes an id found both ways so that breakShip is called only once per
     * ship.
     */
    private static Set<UUID> shipsAt(final Level level, final Vec3 p, final double radius) {
        final Set<UUID> ids = new HashSet<>();
        final UUID plot = SableCompat.frameIdAt(level, BlockPos.containing(p));
        if (plot != null) ids.add(plot);
        ids.addAll(SableCompat.shipsIn(level, new AABB(p, p).inflate(radius)));
        return ids;
    }

    /**
     * LOWEST priority means other mods' handlers run first, so the isCanceled check sees their
     * final decision and a cancelled break never drops the cloak.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(final BlockEvent.BreakEvent event) {
        if (event.isCanceled() || !(event.getLevel() instanceof Level level)) return;
        if (!anyActive(level) || !CamoConfig.breakOnBlockChange()) return;
        // frameIdAt can return null when the position is not on a frame; that null is passed on to
        // breakShip as is.
        ProjectorBlockEntity.breakShip(level,
                SableCompat.frameIdAt(level, event.getPos()),
                "A block of the ship was broken");
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlace(final BlockEvent.EntityPlaceEvent event) {
        if (event.isCanceled() || !(event.getLevel() instanceof Level level)) return;
        if (!anyActive(level) || !CamoConfig.breakOnBlockChange()) return;
        ProjectorBlockEntity.breakShip(level,
                SableCompat.frameIdAt(level, event.getPos()),
                "A block was placed on the ship");
    }

    @SubscribeEvent
    public static void onExplosion(final ExplosionEvent.Detonate event) {
        final Level level = event.getLevel();
        if (!anyActive(level) || !CamoConfig.breakOnShipDamage()) return;
        // The radius is raised to at least 1, so a tiny explosion of radius 0.2 still searches a
        // 1-block box around its center.
        final Set<UUID> hit = shipsAt(level, event.getExplosion().center(),
                Math.max(1.0, event.getExplosion().radius()));
        // Each destroyed block adds the frame it belonged to, which catches ships inside a large
        // blast that lie outside the box around the center.
        for (final BlockPos p : event.getAffectedBlocks()) {
            final UUID id = SableCompat.frameIdAt(level, p);
            if (id != null) hit.add(id);
        }
        for (final UUID id : hit) {
            ProjectorBlockEntity.breakShip(level, id, "The ship took damage");
        }
    }

    @SubscribeEvent
    public static void onImpact(final ProjectileImpactEvent event) {
        final Projectile proj = event.getProjectile();
        final Level level = proj.level();
        if (event.isCanceled() || !anyActive(level) || !CamoConfig.breakOnShipDamage()) return;
        final HitResult hit = event.getRayTraceResult();
        if (hit instanceof BlockHitResult bhr && hit.getType() == HitResult.Type.BLOCK) {
            UUID id = SableCompat.frameIdAt(level, bhr.getBlockPos());
            // If the hit block is not on a frame, ships within 0.6 of the exact hit point are
            // tried, and the first one in the returned list is used.
            if (id == null) {
                final List<UUID> near = SableCompat.shipsIn(level,
                        new AABB(bhr.getLocation(), bhr.getLocation()).inflate(0.6));
                id = near.isEmpty() ? null : near.get(0);
            }
            ProjectorBlockEntity.breakShip(level, id, "The ship was hit");
        }
    }

    @SubscribeEvent
    public static void onSpawn(final EntityJoinLevelEvent event) {
        final Entity e = event.getEntity();
        final Level level = event.getLevel();
        // loadedFromDisk excludes projectiles that reappear when a chunk reloads, so only new
        // shots count.
        if (!(e instanceof Projectile proj) || event.loadedFromDisk() || !anyActive(level)
                || !CamoConfig.breakOnCannonFire()) return;
        // Cannon shells are recognised by their class-name prefix, so no class from that mod is
        // referenced at compile time.
        final boolean cannon = proj.getClass().getName().startsWith("rbasamoyai.createbigcannons");
        final boolean byPlayer = proj.getOwner() instanceof Player;
        // A cannon shell counts whoever fired it; any other projectile counts only when its owner
        // is not a player. For example, an arrow shot by a player is ignored, while the same arrow
        // with no owner breaks the cloak of every ship within 1.5 blocks.
        if (!cannon && byPlayer) return; // player-fired projectiles only count when they are cannon shots
        for (final UUID id : shipsAt(level, proj.position(), 1.5)) {
            ProjectorBlockEntity.breakShip(level, id,
                    cannon ? "Cannon fire" : "Something fired from the ship");
        }
    }
}
