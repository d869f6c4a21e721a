/*
 * Drives the mod end to end in one run. It loads the mod for the client side, starts an integrated
 * server, lifts a plank hull into a sub-level and ticks until its projector reports a cloak. It
 * then builds a running boiler with a discharger on top, charges and fires the discharger, and
 * prints the puff packets the local player received. The steps depend on order: blocks are set
 * before their block entities are fetched and cast, motor speed and boiler state are written
 * before the server ticks, and the server is stopped last.
 */
package de.fenberia.example;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;

import de.fenberia.CreateCamouflage;
import de.fenberia.ProjectorBlockEntity;
import de.fenberia.client.SmokeCloudClient;
import de.fenberia.smoke.SmokeClouds;
import de.fenberia.smoke.SmokeDischargerBlock;
import de.fenberia.smoke.SmokeDischargerBlockEntity;
import de.fenberia.smoke.SmokeRegistry;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * The host's part, in short: loads the mod as NeoForge would, starts a single-player world, cloaks
 * a small airship and blows a smoke cloud from a boiler.
 */
public final class Example {

    public static void main(String[] args) {
        // Loading runs first because the block, item and block entity holders read further down
        // are only filled once the mod has registered them.
        ModLoader.load(CreateCamouflage.class, Dist.CLIENT);
        IntegratedServer server = new IntegratedServer();
        ServerLevel level = server.overworld();

        // A 9×3×5 plank hull in its plot, flown at y 100 near the world origin.
        for (int x = 1000; x <= 1008; x++) for (int z = 1000; z <= 1004; z++)
            level.setBlock(new BlockPos(x, 64, z), Blocks.OAK_PLANKS.defaultBlockState(), 3);
        AABB plot = new AABB(1000, 64, 1000, 1009, 67, 1005);
        // The third vector, (1004.5, 64, 1002.5), is the middle of the plot's x span 1000 to 1009
        // and z span 1000 to 1005. It is paired with the position (0, 100, 0) and an identity
        // rotation.
        SubLevel ship = SubLevel.create(level, plot, new Pose3d(new Vector3d(0, 100, 0), new Quaterniond(),
                new Vector3d(1004.5, 64, 1002.5)));

        // The projector on deck, a motor below it turning at 32 rpm and a redstone block beside it.
        BlockPos projector = new BlockPos(1004, 65, 1002);
        // The motor faces up into the projector because the projector only takes a shaft from
        // below.
        level.setBlock(projector.below(), AllBlocks.CREATIVE_MOTOR.defaultBlockState()
                .setValue(CreativeMotorBlock.FACING, Direction.UP), 3);
        level.setBlock(projector, CreateCamouflage.PROJECTOR.get().defaultBlockState(), 3);
        level.setBlock(projector.relative(Direction.EAST), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // The cast holds because the projector block's entity type is the projector block entity,
        // created when the block was set.
        ProjectorBlockEntity be = (ProjectorBlockEntity) level.getBlockEntity(projector);
        ((CreativeMotorBlockEntity) level.getBlockEntity(projector.below())).generatedSpeed = 32;
        int ticks = 0;
        // The 2000-tick cap ends the loop if the cloak never comes on, and ticks then shows how
        // long the wait took.
        while (!be.isCloaked() && ticks < 2000) {
            server.tick(1);
            ticks++;
        }
        // Create speeds carry a sign for the turning direction, so the absolute value is printed.
        System.out.println("Ship " + ship.getUniqueId() + ": " + be.getShipBlocks() + " blocks, " + Math.abs(be.getSpeed())
                + " rpm, " + be.getStressDemand() + " su");
        System.out.println("Projector after " + ticks + " ticks: " + be.getStatusText().getString());

        // A running boiler on the ground and a discharger placed on top of it.
        BlockPos tank = new BlockPos(10, 64, 10);
        level.setBlock(tank, AllBlocks.FLUID_TANK.defaultBlockState(), 3);
        FluidTankBlockEntity boiler = (FluidTankBlockEntity) level.getBlockEntity(tank);
        boiler.boiler.activeHeat = 3;
        boiler.boiler.waterSupply = 40;
        ((BlockItem) SmokeRegistry.SMOKE_DISCHARGER_ITEM.get()).place(new BlockPlaceContext(level, server.getLocalServerPlayer(),
                InteractionHand.MAIN_HAND, new ItemStack(SmokeRegistry.SMOKE_DISCHARGER_ITEM.get()),
                new BlockHitResult(Vec3.atCenterOf(tank), Direction.UP, tank, false)));
        // Clicking the tank's top face gives the discharger FACING UP, so it sits at tank.above()
        // and its boiler position is the tank.
        SmokeDischargerBlockEntity discharger = (SmokeDischargerBlockEntity) level.getBlockEntity(tank.above());
        server.tick(200);
        // The charge is scaled to a percent and truncated by the int cast, so 0.499 prints 49.
        System.out.printf("Discharger charged to %d %% in 200 ticks%n", (int) (discharger.getCharge() * 100));
        level.setBlock(tank.above().relative(Direction.EAST), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        server.tick(20);
        System.out.printf("Blowing for 20 ticks: charge %d %%, powered %s%n", (int) (discharger.getCharge() * 100),
                level.getBlockState(tank.above()).getValue(SmokeDischargerBlock.POWERED));
        Map<Long, SmokeClouds.PuffPayload> puffs = new LinkedHashMap<>();
        // Puffs are keyed by id in a LinkedHashMap, so a puff sent several times is printed once
        // with its last payload, in the order the puffs first arrived.
        for (Object p : server.getLocalServerPlayer().received)
            if (p instanceof SmokeClouds.PuffPayload puff) puffs.put(puff.id(), puff);
        for (SmokeClouds.PuffPayload puff : puffs.values()) {
            Vec3 at = new Vec3(puff.x(), puff.y(), puff.z());
            System.out.printf("Client received puff %d at %s, radius %.1f; smoke density there %.2f%n", puff.id(), at,
                    puff.radius(), SmokeCloudClient.density(at, Minecraft.getInstance().level.getGameTime()));
        }
        server.stopServer();
    }
}
