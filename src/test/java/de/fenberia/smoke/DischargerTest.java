/*
 * Covers the smoke discharger on the server. It charges from a boiler it sits on or is piped to,
 * then blows puffs sized by redstone strength and capped by the boiler level, draining charge
 * while it blows. BoilerSteam derives the level from heat, water supply and tank size.
 * SteamNetwork finds boilers through pipes and open valves within MAX_PIPES. Piped dischargers
 * draw steam through a wrapped boiler handler whose steam buffer fills only while a discharger is
 * charging. Saving and loading must keep charge, display number and charging state.
 */
package de.fenberia.smoke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pipes.valve.FluidValveBlock;
import com.simibubi.create.content.fluids.tank.BoilerData;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import de.fenberia.WorldTest;
import de.fenberia.client.SmokeCloudClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.Test;

class DischargerTest extends WorldTest {

    /**
     * Boiler position shared by most tests; the discharger goes on the block directly above it.
     */
    private static final BlockPos TANK = new BlockPos(10, 64, 10);

    /** A running boiler of level 3 (heat 3, water for 4, one tank allows 4). */
    private FluidTankBlockEntity boiler(BlockPos pos) {
        set(pos, AllBlocks.FLUID_TANK.defaultBlockState());
        FluidTankBlockEntity tank = be(pos);
        // Water 40 supports 4 levels and one tank allows 4, so heat 3 sets the level to 3.
        tank.boiler.activeHeat = 3;
        tank.boiler.waterSupply = 40;
        return tank;
    }

    /**
     * Places the item as the server player would against a face of against, so the discharger
     * lands on the neighbour and faces that way.
     */
    private SmokeDischargerBlockEntity placeOn(BlockPos against, Direction face) {
        ((BlockItem) SmokeRegistry.SMOKE_DISCHARGER_ITEM.get()).place(new BlockPlaceContext(level, server.getLocalServerPlayer(),
                InteractionHand.MAIN_HAND, ItemStack.EMPTY, new BlockHitResult(Vec3.atCenterOf(against), face, against, false)));
        return be(against.relative(face));
    }

    private void signal(BlockPos pos, int strength) {
        set(pos.relative(Direction.EAST), Blocks.REDSTONE_WIRE.defaultBlockState().setValue(BlockStateProperties.POWER, strength));
    }

    private List<String> tooltip(SmokeDischargerBlockEntity be) {
        List<Component> lines = new ArrayList<>();
        // Collects the non-sneaking goggle tooltip as plain strings.
        be.addToGoggleTooltip(lines, false);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void chargesOnItsBoilerThenBlowsASignalSizedCloud() {
        // With a one-second charge time a full charge takes 20 ticks, so 10 ticks is 50%.
        config("smoke.chargeSeconds").set(1);
        FluidTankBlockEntity tank = boiler(TANK);
        SmokeDischargerBlockEntity be = placeOn(TANK, Direction.UP);
        BlockPos pos = TANK.above();
        assertEquals(Direction.UP, level.getBlockState(pos).getValue(SmokeDischargerBlock.FACING));
        assertSame(tank, be.getBoiler());
        tick(10);
        assertEquals(0.5f, be.getCharge(), 1e-4);
        // Read from the client copy, which also shows that the charge reached the client.
        assertEquals(List.of("    Smoke Discharger", "     Charge: 50 %", "     Max strength: 9 / 15 (boiler level 3)"),
                tooltip(clientBe(pos)));
        tick(10);
        assertEquals(List.of("    Smoke Discharger", "     Ready", "     Max strength: 9 / 15 (boiler level 3)"), tooltip(clientBe(pos)));

        signal(pos, 15);
        tick(1);
        // Full signal powers the block on the next tick, and powered it emits light level 7.
        assertTrue(level.getBlockState(pos).getValue(SmokeDischargerBlock.POWERED));
        assertEquals(7, level.getBlockState(pos).getLightEmission());
        SmokeClouds.PuffPayload puff = (SmokeClouds.PuffPayload) server.getLocalServerPlayer().received.get(0);
        // Strength 15 is capped at 9 by the level-3 boiler: radius 1 + 7 × 8 / 14.
        assertEquals(5.0f, puff.radius());
        // Centred over the discharger in x and z; y is the block centre 65.5 plus 4.5.
        assertEquals(new Vec3(10.5, 65.5 + 4.5, 10.5), new Vec3(puff.x(), puff.y(), puff.z()));
        float full = be.getCharge();
        tick(1);
        // Each blowing tick drains (radius/8)^3/400, so a radius-8 puff would empty a full charge
        // in 400 ticks; radius 5 costs about 0.00061.
        assertEquals(Math.pow(5 / 8.0, 3) / 400, full - be.getCharge(), 1e-6);
        // Strength 4 gives radius 1 + 7 × 3 / 14 = 2.5, hence the smaller drain; two ticks pass
        // before measuring so the new size applies.
        signal(pos, 4);
        tick(2);
        float before = be.getCharge();
        tick(1);
        assertEquals(Math.pow(2.5 / 8.0, 3) / 400, before - be.getCharge(), 1e-6);
        assertTrue(be.getCharge() < 1f, "no recharge while blowing");

        set(pos.relative(Direction.EAST), Blocks.AIR.defaultBlockState());
        // With the wire removed the block is unpowered by the next tick.
        tick(1);
        assertFalse(level.getBlockState(pos).getValue(SmokeDischargerBlock.POWERED));
        Vec3 centre = new Vec3(10.5, 65.5 + 2.5, 10.5);
        // The last puff keeps running after power is gone, and it has vanished 100 ticks later.
        assertTrue(SmokeCloudClient.density(centre, client.getGameTime()) > 0, "the last puff runs out on its own");
        tick(100);
        assertEquals(0, SmokeCloudClient.density(centre, client.getGameTime()));
    }

    @Test
    void strengthAndRadiusRules() {
        // maxStrength stays between 1 and 15, with level 3 giving 9.
        assertEquals(List.of(1, 1, 9, 15, 15), List.of(SmokeDischargerBlockEntity.maxStrength(-1), SmokeDischargerBlockEntity.maxStrength(0),
                SmokeDischargerBlockEntity.maxStrength(3), SmokeDischargerBlockEntity.maxStrength(9), SmokeDischargerBlockEntity.maxStrength(12)));
        // radiusFor clamps to 1 at strength 0 and to 8 at 15 or above; strength 8 gives 4.5.
        assertEquals(List.of(1f, 4.5f, 8f, 8f), List.of(SmokeDischargerBlockEntity.radiusFor(0), SmokeDischargerBlockEntity.radiusFor(8),
                SmokeDischargerBlockEntity.radiusFor(15), SmokeDischargerBlockEntity.radiusFor(20)));
        FluidTankBlockEntity tank = boiler(TANK);
        tank.boiler.activeHeat = 9;
        // Heat 9 alone would allow more, but one tank caps the level at 4.
        assertEquals(4, BoilerSteam.level(tank), "one tank allows 4 levels");
        tank.boiler.waterSupply = 20;
        // Water 20 supports only 2 levels, and no water means 0.
        assertEquals(2, BoilerSteam.level(tank));
        tank.boiler.waterSupply = 0;
        assertEquals(0, BoilerSteam.level(tank));
        tank.boiler.waterSupply = 40;
        tank.boiler.activeHeat = 0;
        tank.boiler.passiveHeat = true;
        // Passive heat with no active heat counts as 0, and a null tank also gives 0.
        assertEquals(0, BoilerSteam.level(tank));
        assertEquals(0, BoilerSteam.level(null));
    }

    @Test
    void stateSurvivesSaveAndLoad() {
        config("smoke.chargeSeconds").set(1);
        boiler(TANK);
        SmokeDischargerBlockEntity be = placeOn(TANK, Direction.UP);
        tick(5);
        // A display number is set so the round trip carries more than the charge.
        be.setDisplayNumber(7);
        SmokeDischargerBlockEntity loaded = SmokeRegistry.SMOKE_DISCHARGER_BE.get().create(be.getBlockPos(), be.getBlockState());
        // Saves the running block entity and loads it into a fresh one of the same type, then
        // compares state and tooltip.
        loaded.loadWithComponents(be.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(be.getCharge(), loaded.getCharge());
        assertEquals(7, loaded.getDisplayNumber());
        assertTrue(loaded.isCharging());
        assertEquals(tooltip(be), tooltip(loaded));
    }

    /** Pipes running north from a discharger, each joined north and south. */
    private void pipes(BlockPos from, int count) {
        // Each pipe connects north and south, so the run is one straight line.
        for (int i = 1; i <= count; i++)
            set(from.relative(Direction.NORTH, i), AllBlocks.FLUID_PIPE.defaultBlockState()
                    .setValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(Direction.NORTH), true)
                    .setValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(Direction.SOUTH), true));
    }

    private List<SteamNetwork.End> walk(BlockPos d) {
        List<Direction> faces = new ArrayList<>(List.of(Direction.values()));
        // Every face except UP is searched.
        faces.remove(Direction.UP);
        return SteamNetwork.find(level, d, faces);
    }

    @Test
    void pipesReachTheBoilerUnlessAValveIsShutOrTheyRunTooFar() {
        BlockPos d = new BlockPos(20, 64, 24), t = new BlockPos(20, 64, 20);
        boiler(t);
        set(d, SmokeRegistry.SMOKE_DISCHARGER.get().defaultBlockState());
        pipes(d, 3);
        // The three pipes end at z 21, beside the boiler at z 20, so the single end found is the
        // boiler's south face.
        assertEquals(List.of(new SteamNetwork.End(t, Direction.SOUTH)), walk(d));
        BlockPos valve = d.relative(Direction.NORTH, 2);
        set(valve, AllBlocks.FLUID_VALVE.defaultBlockState().setValue(FluidValveBlock.FACING, Direction.NORTH));
        // The valve replaces the middle pipe and, while not enabled, blocks the path.
        assertEquals(List.of(), walk(d));
        set(valve, level.getBlockState(valve).setValue(FluidValveBlock.ENABLED, true));
        assertEquals(List.of(new SteamNetwork.End(t, Direction.SOUTH)), walk(d));

        BlockPos far = new BlockPos(40, 64, 100);
        set(far, SmokeRegistry.SMOKE_DISCHARGER.get().defaultBlockState());
        // MAX_PIPES + 1 pipes with the boiler just past them is out of reach.
        pipes(far, SteamNetwork.MAX_PIPES + 1);
        boiler(far.relative(Direction.NORTH, SteamNetwork.MAX_PIPES + 2));
        assertEquals(List.of(), walk(far));
        // A boiler on the last pipe leaves MAX_PIPES pipes between, which the walk still reaches.
        boiler(far.relative(Direction.NORTH, SteamNetwork.MAX_PIPES + 1));
        assertEquals(1, walk(far).size());
    }

    @Test
    void pipedDischargersDrawSteamThroughTheBoilerBuffer() {
        BlockPos d = new BlockPos(20, 64, 24), t = new BlockPos(20, 64, 20);
        FluidTankBlockEntity tank = boiler(t);
        set(d, SmokeRegistry.SMOKE_DISCHARGER.get().defaultBlockState());
        pipes(d, 3);
        SmokeDischargerBlockEntity be = be(d);
        // Wraps the boiler's handler; tank 0 holds water and tank 1 the steam buffer.
        BoilerData.BoilerFluidHandler wrapped = BoilerSteam.wrap(tank.boiler, tank.boiler.createHandler());
        tick(1);
        // After one tick the discharger counts as a piped consumer of this tank, and its strength
        // cap follows the boiler's level 3.
        assertEquals(1, SmokeDischargerBlockEntity.countPipedCharging(tank));
        assertTrue(tooltip(be).get(2).endsWith("(boiler level 3)"), "a piped boiler caps the strength");
        BoilerSteam.tick(tank.boiler, tank);
        BoilerSteam.tick(tank.boiler, tank);
        // Two boiler ticks with a charging discharger put 100 mB each into the buffer, 200 in all.
        assertEquals(200, wrapped.getFluidInTank(1).getAmount());
        assertTrue(SmokeFluids.isSteam(wrapped.getFluidInTank(1)));
        // A drain by water stack returns nothing, since only steam leaves the buffer; drains by
        // amount take steam up to what is held: 150, then the last 50 of a 500 request, then
        // nothing.
        assertTrue(wrapped.drain(new FluidStack(Fluids.WATER, 50), FluidAction.EXECUTE).isEmpty());
        assertEquals(150, wrapped.drain(150, FluidAction.SIMULATE).getAmount());
        assertEquals(150, wrapped.drain(SmokeFluids.steam(150), FluidAction.EXECUTE).getAmount());
        assertEquals(50, wrapped.drain(500, FluidAction.EXECUTE).getAmount());
        assertTrue(wrapped.drain(10, FluidAction.EXECUTE).isEmpty());
        // Fills still go into the water tank 0.
        assertEquals(300, wrapped.fill(new FluidStack(Fluids.WATER, 300), FluidAction.EXECUTE));
        assertEquals(300, wrapped.getFluidInTank(0).getAmount());

        IFluidHandler inlet = level.getCapability(Capabilities.FluidHandler.BLOCK, d, Direction.NORTH);
        assertNotNull(inlet);
        // The north inlet accepts only steam, and a simulated fill leaves the charge at 0.
        assertEquals(0, inlet.fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE));
        assertEquals(1000, inlet.fill(SmokeFluids.steam(1000), FluidAction.SIMULATE));
        assertEquals(0f, be.getCharge());
        assertEquals(1000, inlet.fill(SmokeFluids.steam(1000), FluidAction.EXECUTE));
        // 1000 mB is a quarter of the 4000 mB full charge.
        assertEquals(0.25f, be.getCharge(), 1e-6);
        // Fed at the boiler buffer's rate of 100 mB, the float sum alone would stop just under 1.
        int taken = 0;
        for (int i = 0; i < 40; i++) taken += inlet.fill(SmokeFluids.steam(100), FluidAction.EXECUTE);
        // After the first 1000, another 3000 fill the charge to exactly 1, and the remaining calls
        // take nothing.
        assertEquals(3000, taken, "only up to a full charge");
        assertEquals(1f, be.getCharge());
        assertEquals("     Ready", tooltip(be).get(1));
        tick(1);
        // A full discharger no longer counts as a consumer, so the next boiler tick empties the
        // buffer.
        assertEquals(0, SmokeDischargerBlockEntity.countPipedCharging(tank), "a full discharger stops charging");
        BoilerSteam.tick(tank.boiler, tank);
        assertEquals(0, wrapped.getFluidInTank(1).getAmount(), "the buffer empties when nothing is piped");

        signal(d, 15);
        tick(1);
        // While blowing, the inlet refuses steam.
        assertEquals(0, inlet.fill(SmokeFluids.steam(10), FluidAction.EXECUTE), "no steam while blowing");
    }
}
