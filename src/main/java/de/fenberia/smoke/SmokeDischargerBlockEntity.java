package de.fenberia.smoke;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import de.fenberia.CamoConfig;
import de.fenberia.SableCompat;
import de.fenberia.client.SmokeHissClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * THE SMOKE DISCHARGER.
 *
 * <p>Its nozzle is the block's FACING face; steam enters through any other face. While it has redstone
 * power and charge left, it keeps a smoke cloud ahead of the nozzle whose size scales with the signal
 * strength, capped by the boiler level. The charge drains by the cloud's volume relative to a full-size
 * cloud. The cloud is synced to clients so the server stays authoritative.</p>
 */
public class SmokeDischargerBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {

    /** Steam per full charge (also the inlet tank capacity). */
    public static final int STEAM_FOR_FULL_CHARGE = 4000;

    /** Ticks between searches of the PIPE network for a boiler. */
    private static final int PIPE_SEARCH_TICKS = 40;

    /** All loaded dischargers, so a boiler can count the dischargers charging from it. */
    private static final Set<SmokeDischargerBlockEntity> LOADED =
        Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /** Re-broadcast the running ball at most this often (ticks). */
    private static final int SYNC_TICKS = 5;

    /** How long the smoke ball lives after its last refresh (ticks). */
    public static final int FADE_TICKS = 100;

    /** Charge completeness, 0..1. 0 = empty; 1 = full charge. */
    private float charge;
    /** The number set for a display linked to this block. */
    private int displayNumber;
    /** True while absorbing steam (charge not yet full and not releasing). */
    private boolean charging;
    /** True while releasing the cloud this tick; the inlet refuses steam meanwhile. */
    private boolean blowing;

    /**
     * One handler instance serves every face but the nozzle; see getInlet.
     */
    private final IFluidHandler inlet = new Inlet();

    /** The smoke ball kept alive while blowing, moved along with the nozzle. */
    private SmokeClouds.Puff ball;
    /** World position of the nozzle when the ball was created. */
    private Vec3 ballAnchor;
    /**
     * Ticks left before the next ball broadcast; it only counts down while ballDirty is set.
     */
    private int syncCooldown;
    /**
     * True when the ball has changed since it was last sent to clients.
     */
    private boolean ballDirty;

    /** The boiler controller found through the PIPE network, re-resolved every PIPE_SEARCH_TICKS. */
    private BlockPos pipedBoiler;
    /**
     * Starts at 0, so the first server tick searches the pipes at once.
     */
    private int pipeSearchCooldown;

    public SmokeDischargerBlockEntity(BlockPos pos, BlockState state) {
        super(SmokeRegistry.SMOKE_DISCHARGER_BE.get(), pos, state);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registered so countPipedCharging can see it. The set holds weak keys, so an entity that
        // is collected drops out even if invalidate never runs.
        LOADED.add(this);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        LOADED.remove(this);
        pipedBoiler = null;
    }

    /** How many dischargers piped to THIS boiler are currently charging. */
    public static int countPipedCharging(FluidTankBlockEntity controller) {
        int n = 0;
        BlockPos target = controller.getBlockPos();
        // Iterating a synchronized set needs a lock on the set itself; the set's own per-call
        // locking does not cover the loop.
        synchronized (LOADED) {
            for (SmokeDischargerBlockEntity be : LOADED) {
                // Entities from other levels and removed ones are skipped even while they are
                // still in the weak set.
                if (be.level == controller.getLevel() && !be.isRemoved() && be.charging
                        && target.equals(be.pipedBoiler)) n++;
            }
        }
        return n;
    }

    /** The steam inlet, exposed on every face except the nozzle. */
    public IFluidHandler getInlet(Direction side) {
        BlockState s = getBlockState();
        // A null side gets the inlet too; only the nozzle face gets no handler.
        if (side != null && side == s.getValue(SmokeDischargerBlock.FACING)) return null;
        return inlet;
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> list) {
    }

    /** True while absorbing steam for the charge (not full, not mid-release). */
    public boolean isCharging() {
        return charging;
    }

    /** No-op. */
    public void onRedstone(int strength) {
    }

    @Override
    public void tick() {
        super.tick();
        // The client only drives the hiss sound; charge, cloud and power state are computed on the
        // server only.
        if (level != null && level.isClientSide) {
            SmokeHissClient.tick(this);
            return;
        }
        if (!(level instanceof ServerLevel sl)) return;

        tickPipeLink();

        // Boiler = the directly attached tank, or else the one reached through pipes. Its level caps
        // the strength.
        FluidTankBlockEntity boiler = getBoiler();
        // A directly attached tank takes precedence. The piped position may have lost its tank
        // since the last search, hence the instanceof check.
        if (boiler == null && pipedBoiler != null
            && level.getBlockEntity(pipedBoiler) instanceof FluidTankBlockEntity bt) {
            boiler = bt.getControllerBE();
        }
        int boilerLevel = BoilerSteam.level(boiler);
        // Sent only on change, so the tooltip's boiler level stays current without a packet every
        // tick.
        if (boilerLevel != this.boilerLevel) {
            this.boilerLevel = boilerLevel;
            sendData();
        }

        int strength = level.getBestNeighborSignal(worldPosition);
        float radius = 0f;
        boolean released = false;
        // The charge drains by the cloud's volume (cubic in the radius) relative to a full-size cloud.
        // Only a 0 signal idles.
        int effective = Math.min(strength, maxStrength(boilerLevel));
        // A signal above the boiler cap still blows, at the capped size. At frac 1 a full charge
        // lasts maxSizeTicks ticks; at half the configured radius frac³ is 1/8, so it lasts eight
        // times as long.
        if (strength > 0 && charge > 0f) {
            radius = radiusFor(effective);
            double frac = radius / CamoConfig.cloudRadius();
            charge = Math.max(0f, charge - (float) (frac * frac * frac / CamoConfig.maxSizeTicks()));
            keepCloud(sl, radius);
            released = true;
        }
        // The inlet reads this and refuses steam while it is true.
        blowing = released;

        tickCharging(boiler, released);

        // While it blows, re-broadcast the ball on a throttle.
        if (ball != null && ballDirty && --syncCooldown <= 0) {
            SmokeClouds.update(sl, ball);
            ballDirty = false;
            syncCooldown = SYNC_TICKS;
        }
        // Once it stops blowing, send the last pending state and let the ball run out on its own.
        if (!released && ball != null) {
            if (ballDirty) SmokeClouds.update(sl, ball);
            // The ball is not removed. It expires at its own end time, up to FADE_TICKS after the
            // last refresh.
            ball = null;
        }

        // Drives the POWERED state, which also sets the block's light level.
        setPowered(released);
    }

    /** Highest usable signal strength for a boiler level: 1 without a working boiler, otherwise
     * 6 plus the boiler level, capped at 15. */
    public static int maxStrength(int boilerLevel) {
        // Examples: level 0 gives 1, level 3 gives 9, level 9 or more gives 15.
        return boilerLevel <= 0 ? 1 : Mth.clamp(6 + boilerLevel, 1, 15);
    }

    /** Cloud radius for a given signal strength (1..15), interpolated between 1 and the configured
     * cloud radius. */
    public static float radiusFor(int strength) {
        double max = CamoConfig.cloudRadius();
        int s = Mth.clamp(strength, 1, 15);
        // Strengths outside 1..15 are clamped. With a cloud radius of 8: strength 1 gives 1,
        // strength 8 gives 4.5, strength 15 gives 8.
        return (float) (1.0 + (max - 1.0) * (s - 1) / 14.0);
    }

    /**
     * KEEPS a single smoke ball ahead of the nozzle alive for another FADE_TICKS. A NEW ball is created
     * only when the old one expired or the nozzle moved far in WORLD space; otherwise the existing ball
     * is moved, resized and extended.
     */
    private void keepCloud(ServerLevel sl, float radius) {
        long now = sl.getGameTime();
        long fadeEnd = now + FADE_TICKS;
        // Place the ball on the nozzle axis along FACING, converted to world space by Sable.
        Direction facing = getBlockState().getValue(SmokeDischargerBlock.FACING);
        Vec3 plot = Vec3.atCenterOf(worldPosition);
        Vec3 nozzleWorld = SableCompat.toWorld(level, plot);
        Vec3 fwdWorld = SableCompat.toWorld(level, plot.add(facing.getStepX(), facing.getStepY(), facing.getStepZ()));
        Vec3 dir = fwdWorld.subtract(nozzleWorld).normalize();
        // The direction comes from two converted points, so any rotation SableCompat.toWorld
        // applies carries over. The ball centre sits radius*0.8+0.5 ahead of the block centre,
        // e.g. 4.5 blocks for radius 5.
        Vec3 target = nozzleWorld.add(dir.scale(radius * 0.8 + 0.5));

        // A new ball is made when the nozzle moves more than half the radius, with a minimum of 1
        // block. For radius 4 that is 2 blocks.
        boolean fresh = ball == null || ball.end <= now || ballAnchor == null
            || ballAnchor.distanceTo(nozzleWorld) > Math.max(1.0, ball.radius * 0.5);
        if (fresh) {
            // Flush the old ball's unsent changes before replacing it, so clients do not keep a
            // stale copy.
            if (ball != null && ballDirty) SmokeClouds.update(sl, ball);
            ball = SmokeClouds.add(sl, target, radius, FADE_TICKS);
            ballAnchor = nozzleWorld;
            syncCooldown = SYNC_TICKS;
            ballDirty = false;
        } else {
            // Update position, size and lifetime; the change is sent on the sync throttle.
            boolean radiusChanged = Math.abs(ball.radius - radius) > 0.01f;
            ball.radius = radius;
            ball.x = target.x;
            ball.y = target.y;
            ball.z = target.z;
            ball.end = fadeEnd;
            ballDirty = true;
            // A radius change is synced on the next tick instead of waiting out SYNC_TICKS.
            if (radiusChanged) syncCooldown = Math.min(syncCooldown, 1);
        }
    }

    /** Last charge percentage sent to clients. */
    private int lastSentPercent = -1;

    /** Charges from an attached working boiler while not blowing, and syncs the charge. */
    private void tickCharging(FluidTankBlockEntity boiler, boolean released) {
        // Charging = absorbing steam toward full and NOT mid-release.
        charging = charge < 1f && !released;
        // Only a directly attached working boiler adds charge here. A piped boiler only caps the
        // strength; piped steam arrives through the inlet instead.
        if (charging && boiler != null && boiler == getBoiler()
            && BoilerSteam.level(boiler) > 0) {
            // E.g. with chargeTicks 200, an empty discharger fills in 200 ticks.
            charge = Math.min(1f, charge + 1f / CamoConfig.chargeTicks());
        }
        // Push the charge to clients on a whole-percent change.
        int pct = (int) (charge * 100f);
        // lastSentPercent starts at -1, so the first tick always sends.
        if (pct != lastSentPercent) {
            lastSentPercent = pct;
            setChanged();
            sendData();
        }
    }

    /**
     * Every PIPE_SEARCH_TICKS, if no boiler is directly attached, walks the pipes on every face but the
     * nozzle and remembers the controller of the first tank reached.
     */
    private void tickPipeLink() {
        if (--pipeSearchCooldown > 0) return;
        pipeSearchCooldown = PIPE_SEARCH_TICKS;
        BlockPos found = null;
        // While a boiler is attached directly, the pipe link is cleared, so countPipedCharging
        // does not count this discharger for a piped boiler.
        if (getBoiler() == null) {
            Direction nozzle = getBlockState().getValue(SmokeDischargerBlock.FACING);
            List<Direction> faces = new ArrayList<>(5);
            for (Direction d : Direction.values()) if (d != nozzle) faces.add(d);
            // The first tank in walk order wins. Ends come breadth-first, so nearer tanks usually
            // come first.
            for (SteamNetwork.End end : SteamNetwork.find(level, worldPosition, faces)) {
                if (level.getBlockEntity(end.pos()) instanceof FluidTankBlockEntity t
                    && t.getControllerBE() != null) {
                    found = t.getControllerBE().getBlockPos();
                    break;
                }
            }
        }
        pipedBoiler = found;
    }

    /** Steam inlet: takes steam up to a full charge while not blowing, never drains. */
    private final class Inlet implements IFluidHandler {
        @Override public int getTanks() {
            return 1;
        }
        @Override public FluidStack getFluidInTank(int tank) {
            // Reports the charge as steam, e.g. charge 0.25 reports 1000.
            int amount = Math.round(charge * STEAM_FOR_FULL_CHARGE);
            return amount > 0 ? SmokeFluids.steam(amount) : FluidStack.EMPTY;
        }
        @Override public int getTankCapacity(int tank) {
            return STEAM_FOR_FULL_CHARGE;
        }
        @Override public boolean isFluidValid(int tank, FluidStack stack) {
            return SmokeFluids.isSteam(stack);
        }
        @Override public int fill(FluidStack resource, FluidAction action) {
            SmokeDischargerBlockEntity be = SmokeDischargerBlockEntity.this;
            if (!SmokeFluids.isSteam(resource) || be.blowing) return 0;
            // Floored so a fill never pushes the charge past 1; at charge 0.5 the space is 2000. A
            // simulated fill returns the same amount but leaves the charge unchanged. Filling the
            // whole space gives a full charge, so float sums cannot leave it just under 1.
            int space = (int) Math.floor((1f - be.charge) * STEAM_FOR_FULL_CHARGE);
            int amount = Math.min(space, resource.getAmount());
            if (amount > 0 && action.execute()) {
                be.charge = amount == space ? 1f : Math.min(1f, be.charge + amount / (float) STEAM_FOR_FULL_CHARGE);
                be.setChanged();
            }
            return Math.max(0, amount);
        }
        @Override public FluidStack drain(FluidStack resource, FluidAction action) {
            // Never gives steam back; absorbed steam exists only as charge.
            return FluidStack.EMPTY;
        }
        @Override public FluidStack drain(int maxDrain, FluidAction action) {
            return FluidStack.EMPTY;
        }
    }

    /** The controller of the boiler tank directly attached at the block's boiler position, or null. */
    public FluidTankBlockEntity getBoiler() {
        if (level == null) return null;
        BlockEntity here = level.getBlockEntity(SmokeDischargerBlock.boilerPos(getBlockState(), worldPosition));
        return here instanceof FluidTankBlockEntity t ? t.getControllerBE() : null;
    }

    private void setPowered(boolean powered) {
        BlockState state = getBlockState();
        if (state.getValue(SmokeDischargerBlock.POWERED) != powered) {
            // Flag 3 notifies neighbours and sends the change to clients. It is set only on change
            // to avoid redundant block updates.
            level.setBlock(worldPosition, state.setValue(SmokeDischargerBlock.POWERED, powered), 3);
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("Charge", charge);
        tag.putInt("DisplayNumber", displayNumber);
        tag.putBoolean("Charging", charging);
        // Used for both saving and client packets, so clients receive charge, charging and boiler
        // level for the tooltip.
        tag.putInt("BoilerLevel", boilerLevel);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        charge = tag.getFloat("Charge");
        displayNumber = tag.getInt("DisplayNumber");
        charging = tag.getBoolean("Charging");
        boilerLevel = tag.getInt("BoilerLevel");
    }

    /** Level of the boiler feeding this discharger, synced to clients for the tooltip. */
    private int boilerLevel;


    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.literal("    ").append(Component.literal("Smoke Discharger")));

        int percent = (int) (charge * 100f);
        // The percentage truncates, so Ready shows only at full charge; 0.999 shows 99 %.
        if (percent >= 100) {
            tooltip.add(Component.literal("     ").append(Component.literal("Ready").withStyle(ChatFormatting.GREEN)));
        } else {
            tooltip.add(Component.literal("     ")
                .append(Component.literal("Charge: ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(percent + " %").withStyle(ChatFormatting.AQUA)));
        }

        int maxStrength = maxStrength(boilerLevel);
        tooltip.add(Component.literal("     ")
            .append(Component.literal("Max strength: ").withStyle(ChatFormatting.GRAY))
            .append(Component.literal(maxStrength + " / 15").withStyle(ChatFormatting.AQUA))
            .append(Component.literal(" (boiler level " + boilerLevel + ")").withStyle(ChatFormatting.DARK_GRAY)));
        return true;
    }

    // -------- client accessors (display + ponder) --------

    public float getCharge() {
        return charge;
    }

    public int getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(int number) {
        displayNumber = number;
        setChanged();
    }

    /** CLIENT ponder state: the blow radius and the start/stop times (stop < 0 while still blowing). */
    private float ponderRadius, ponderStart, ponderStop = -1f;

    public void ponderBlow(float radius, float now) {
        // The start time resets only when idle or after a stop; repeated calls while blowing keep
        // the original start.
        if (ponderRadius <= 0f || ponderStop >= 0f) ponderStart = now;
        ponderRadius = radius;
        ponderStop = -1f;
    }

    public void ponderStop(float now) {
        // Only the first stop after a blow is recorded.
        if (ponderRadius > 0f && ponderStop < 0f) ponderStop = now;
    }

    public float ponderRadius() { return ponderRadius; }

    public float ponderStartTime() { return ponderStart; }

    public float ponderStopTime() { return ponderStop; }
}
