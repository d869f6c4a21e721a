/*
 * Checks which world events break a cloak and which leave it in place. Before each test the cloak
 * cooldown is set to 0, a ship and a projector are built through the base class helpers, and one
 * tick runs; after that the projector is expected to be in the WRAPPING phase. The first test
 * fires six breaking events in turn and records the break reason after each one. The second fires
 * near misses, then events whose break switches are off, and expects no reason at all.
 */
package de.fenberia;

import static de.fenberia.ProjectorBlockEntity.WRAPPING;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.fenberia.smoke.SmokeRegistry;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.Shell;

class CamoEventsTest extends WorldTest {

    private static final BlockPos DECK = new BlockPos(1001, 64, 1001);
    private ProjectorBlockEntity be;

    @BeforeEach
    void cloak() {
        config("cloak.cooldownSeconds").set(0);
        ship();
        be = projector(32, true);
        tick(1);
    }

    /**
     * Returns the same projectile with its owner and position set, so it can be built inline
     * inside the event lambdas.
     */
    private Projectile shot(Projectile p, Entity owner, Vec3 at) {
        p.setOwner(owner);
        p.setPos(at);
        return p;
    }

    private void breakBlock(BlockPos pos) {
        // Posts the break event without removing the block, so only the event handlers see a
        // break.
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), server.getLocalServerPlayer()));
    }

    @Test
    void shipChangesHitsAndShotsBreakTheCloak() {
        Vec3 aboard = new Vec3(0, 101, 0);
        List<Consumer<Level>> events = List.of(
                l -> breakBlock(DECK),
                l -> ((BlockItem) SmokeRegistry.SMOKE_DISCHARGER_ITEM.get()).place(new BlockPlaceContext(l, server.getLocalServerPlayer(),
                        InteractionHand.MAIN_HAND, ItemStack.EMPTY, new BlockHitResult(Vec3.atCenterOf(DECK), Direction.UP, DECK, false))),
                l -> l.explode(null, 0, 106, 0, 3, Level.ExplosionInteraction.TNT),
                l -> NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(shot(new Arrow(l), null, aboard),
                        new BlockHitResult(Vec3.atCenterOf(DECK), Direction.UP, DECK, false))),
                l -> l.addFreshEntity(shot(new Shell(l), server.getLocalServerPlayer(), aboard)),
                l -> l.addFreshEntity(shot(new Arrow(l), null, aboard)));
        List<String> reasons = new ArrayList<>();
        for (Consumer<Level> event : events) {
            // Each pass needs the projector back in WRAPPING two ticks after the previous break,
            // which the zero cooldown from cloak() allows.
            assertEquals(WRAPPING, be.getPhase());
            event.accept(level);
            // The reason is read right after the event, before any tick.
            reasons.add(be.getBreakReason());
            tick(2);
        }
        // The reasons line up one to one with the events list, in the same order.
        assertEquals(List.of("A block of the ship was broken", "A block was placed on the ship", "The ship took damage",
                "The ship was hit", "Cannon fire", "Something fired from the ship"), reasons);
    }

    @Test
    void unrelatedOrDisabledEventsLeaveTheCloak() {
        Vec3 aboard = new Vec3(0, 101, 0);
        // A player-owned arrow aboard, a shell posted as loaded from disk, a hit far from the ship
        // and an explosion higher up must all leave the cloak in place.
        level.addFreshEntity(shot(new Arrow(level), server.getLocalServerPlayer(), aboard));
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(shot(new Shell(level), null, aboard), level, true));
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(shot(new Arrow(level), null, aboard),
                new BlockHitResult(new Vec3(50, 50, 50), Direction.UP, new BlockPos(50, 50, 50), false)));
        level.explode(null, 0, 120, 0, 3, Level.ExplosionInteraction.TNT);

        BlockPos other = new BlockPos(2000, 64, 2000);
        set(other, Blocks.OAK_PLANKS.defaultBlockState());
        SubLevel.create(level, new AABB(other), new Pose3d(new Vector3d(50, 100, 0), new Quaterniond(), new Vector3d(2000, 64, 2000)));
        // Breaking a block of a second sub-level must not touch this ship's cloak.
        breakBlock(other);

        // With these switches off, the kinds of events that broke the cloak in the first test must
        // now leave it in place.
        config("breaking.breakOnBlockChange").set(false);
        config("breaking.breakOnShipDamage").set(false);
        config("breaking.breakOnCannonFire").set(false);
        breakBlock(DECK);
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(shot(new Arrow(level), null, aboard),
                new BlockHitResult(Vec3.atCenterOf(DECK), Direction.UP, DECK, false)));
        level.addFreshEntity(shot(new Shell(level), null, aboard));
        assertEquals(WRAPPING, be.getPhase());
        assertEquals("", be.getBreakReason());
    }
}
