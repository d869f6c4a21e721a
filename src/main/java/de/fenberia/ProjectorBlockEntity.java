package de.fenberia;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The Cloak Projector: a Create kinetic machine. It draws stress (demand grows with the ship), runs off
 * redstone, and through one phase machine wraps the airship over {@link CamoConfig#wrapTicks()}, holds a
 * cloak, and breaks if rotation is lost, the ship grows too big, or it leaves the ship.
 */
public class ProjectorBlockEntity extends KineticBlockEntity {

    /**
     * Stored as an int under "CamoPhase". Any other value read back is turned into OFF by the
     * default branch of tick().
     */
    public static final int OFF      = 0;
    public static final int WRAPPING = 1;   // wrap in progress
    public static final int CLOAKED  = 2;   // formed and running
    public static final int COOLDOWN = 3;   // broke; counting down before another wrap is allowed

    /** Every loaded projector, server and client. */
    private static final Set<ProjectorBlockEntity> ALL = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    /** Active projectors currently driving {@code ship}'s cloak in the given level. */
    public static List<ProjectorBlockEntity> activeOn(Level level,
                                                      UUID ship) {
        var out = new ArrayList<ProjectorBlockEntity>();
        // A null ship matches nothing, so ground projectors never appear here.
        if (ship == null) return out;
        // Matches on level identity as well as ship id, so client and server instances of the same
        // ship stay apart.
        for (var be : loaded())
            if (be.level == level && !be.isRemoved() && be.isCloakOn() && ship.equals(be.shipId)) out.add(be);
        return out;
    }

    public static List<ProjectorBlockEntity> loaded() {
        // Iterating a synchronized set needs its lock. Copying under the lock lets callers loop,
        // and break cloaks, without holding it. The weak keys let unloaded projectors drop out
        // once they are collected.
        synchronized (ALL) { return new ArrayList<>(ALL); }
    }

    /** Break every active cloak on the given ship, sending it into cooldown. */
    public static void breakShip(Level level, UUID ship, String reason) {
        for (var be : activeOn(level, ship)) be.breakCloak(reason);
    }

    // ── persisted state ────────────────────────────────────────────────────────────────────────────────
    private int phase = OFF;
    /**
     * Not written to NBT, so it is 0 after a load. scanShip reads 0 as "no fingerprint yet" and
     * skips the change check until a scan sets it.
     */
    private long shipHash;      // fingerprint of the ship's hull
    /** Game time the current phase started. */
    private long phaseStart;
    /**
     * Absolute game time, not a duration.
     */
    private long cooldownUntil;
    private int shipBlocks;
    private boolean tooBig;
    private boolean onShip;
    private String breakReason = "";

    // ── transient ──────────────────────────────────────────────────────────────────────────────────────
    private long nextScan;
    /**
     * -1 marks "nothing reported". onSpeedChanged resets it so the next refreshStress re-sends the
     * impact.
     */
    private float reportedImpact = -1f;
    /** Sable frame id of the ship this projector is on, or null. Not saved: the scan resolves it on the
     *  server and the client refreshes it periodically. */
    private UUID shipId;

    public ProjectorBlockEntity(BlockPos pos, BlockState state) {
        super(CreateCamouflage.PROJECTOR_BE.get(), pos, state);
    }

    /** No behaviours of its own. */
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    public boolean hasRedstone() {
        return level != null && level.hasNeighborSignal(worldPosition);
    }

    public int getPhase() { return phase; }
    public long getPhaseStart() { return phaseStart; }
    public long getCooldownUntil() { return cooldownUntil; }
    public int getShipBlocks() { return shipBlocks; }
    public boolean isTooBig() { return tooBig; }
    public boolean isOnShip() { return onShip; }

    /** The ship's Sable frame id, or {@code null} when not on a ship. */
    public UUID getShipId() { return shipId; }

    public String getBreakReason() { return breakReason; }
    public boolean isCloakOn() { return phase == WRAPPING || phase == CLOAKED; }
    public boolean isCloaked() { return phase == CLOAKED; }

    /** Wrap progress 0→1. */
    public float wrapProgress(float partialTick) {
        if (phase == CLOAKED) return 1f;
        if (phase != WRAPPING || level == null) return 0f;
        float elapsed = (level.getGameTime() - phaseStart) + partialTick;
        // Dividing by at least 1 keeps a wrapTicks of 0 from dividing by zero. With wrapTicks 100,
        // 25 ticks elapsed and partialTick 0.5, the result is 0.255.
        return Math.max(0f, Math.min(1f, elapsed / Math.max(1, CamoConfig.wrapTicks())));
    }

    /** Seconds left on the post-break cooldown; 0 when free. */
    public int cooldownSecondsLeft() {
        if (phase != COOLDOWN || level == null) return 0;
        // Rounds the remaining ticks up to whole seconds: 21 ticks left gives (21+19)/20 = 2, 1
        // tick gives 1, and an expired cooldown clamps to 0.
        return (int) Math.max(0, (cooldownUntil - level.getGameTime() + 19) / 20);
    }

    // ── stress ─────────────────────────────────────────────────────────────────────────────────────────

    public boolean isRunning() {
        return Math.abs(getSpeed()) >= CamoConfig.minRpm() && !isOverStressed();
    }

    public float getNetworkCapacity() { return capacity; }

    /** Demand for the current ship size: base + per hull block. */
    public float getStressDemand() {
        return CamoConfig.baseStress() + CamoConfig.stressPerBlock() * shipBlocks;
    }

    /** impact = demand / rpm, with rpm floored at minRpm. */
    @Override
    public float calculateStressApplied() {
        // While minRpm is above 0, flooring rpm keeps a stopped shaft from dividing by zero and
        // caps the impact. Demand 256 at 16 rpm gives 16; at 0 rpm with minRpm 8 it gives 32.
        // Create totals stress as impact × rpm, so any speed at or above minRpm draws exactly the
        // demand.
        float rpm = Math.max(Math.abs(getSpeed()), CamoConfig.minRpm());
        float impact = getStressDemand() / rpm;
        this.lastStressApplied = impact;
        return impact;
    }

    /** Requirement changed (ship rescanned): re-report the impact to the network. */
    private void refreshStress() {
        if (level == null || level.isClientSide || !hasNetwork()) return;
        float impact = calculateStressApplied();
        // The tolerance skips a network update when only float rounding differs.
        if (Math.abs(impact - reportedImpact) > 1e-4f) {
            reportedImpact = impact;
            getOrCreateNetwork().updateStressFor(this, impact);
        }
    }

    // ── tick ───────────────────────────────────────────────────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        if (level == null) return;
        // Added every tick on both sides. The set ignores repeats, and this re-registers a
        // projector after a reload.
        ALL.add(this);
        if (level.isClientSide) {
            // Client keeps synced state only; refresh the ship id when missing and once a second.
            if (shipId == null || level.getGameTime() % 20 == 0) shipId = SableCompat.frameId(this);
            return;
        }

        long now = level.getGameTime();
        // Runs before `before` is captured, so a break raised inside scanShip has already
        // committed itself and is not committed again below.
        if (now >= nextScan) { nextScan = now + CamoConfig.scanTicks(); scanShip(); }

        boolean redstone = hasRedstone();
        // Read after the scan so the gate uses the freshly measured ship.
        boolean canRun = isRunning() && onShip && !tooBig;
        int before = phase;

        switch (phase) {
            case OFF -> {
                if (redstone && canRun) {
                    // Fingerprint the hull now; the cloak holds against the shape it was activated on.
                    scanShip();
                    phase = WRAPPING; phaseStart = now; breakReason = "";
                }
            }
            case WRAPPING, CLOAKED -> {
                if (!redstone) {
                    // Redstone off is a clean stop — no break, no cooldown.
                    phase = OFF; phaseStart = now;
                } else if (!canRun) {
                    // Leaving the ship outranks size. "Lost rotation" covers both overstress and
                    // speed under minRpm.
                    breakCloak(onShip ? (tooBig ? "Ship got too big" : "Lost rotation") : "Not on an airship");
                } else if (phase == WRAPPING && now - phaseStart >= CamoConfig.wrapTicks()) {
                    phase = CLOAKED; phaseStart = now;
                }
            }
            case COOLDOWN -> {
                if (now >= cooldownUntil) { phase = OFF; phaseStart = now; }
            }
            default -> phase = OFF;
        }
        if (phase != before) onPhaseChanged();
    }

    /** Invalidate the cloak: drop to a cooldown. Server only, and only while the cloak is on. */
    public void breakCloak(String reason) {
        // Because of this guard, a second break during cooldown neither restarts the timer nor
        // overwrites the reason.
        if (level == null || level.isClientSide || !isCloakOn()) return;
        long now = level.getGameTime();
        phase = COOLDOWN; phaseStart = now; cooldownUntil = now + CamoConfig.cooldownTicks();
        breakReason = reason;
        onPhaseChanged();
    }

    /** Server phase commit: update the block's ACTIVE state and sync to clients. */
    private void onPhaseChanged() {
        BlockState state = level.getBlockState(worldPosition);
        boolean active = isCloakOn();
        // Writes the block only when ACTIVE actually differs. Flag 3 notifies neighbours and sends
        // the change to clients.
        if (state.hasProperty(ProjectorBlock.ACTIVE) && state.getValue(ProjectorBlock.ACTIVE) != active)
            level.setBlock(worldPosition, state.setValue(ProjectorBlock.ACTIVE, active), 3);
        setChanged();
        // Clients need phase and phaseStart for wrapProgress and the tooltip.
        sendData();
    }

    /** Fingerprint the ship's hull and check the size gate, in the projector's local frame. */
    private void scanShip() {
        boolean wasOn = onShip;
        int oldBlocks = shipBlocks;
        boolean oldTooBig = tooBig;
        AABB box = SableCompat.localShipBox(this);   // null = ground
        onShip = box != null;
        shipId = SableCompat.frameId(this);
        // On the ground shipHash is kept. The wasOn test below stops that old fingerprint from
        // breaking the cloak on the first scan after boarding.
        if (box == null) { shipBlocks = 0; tooBig = false; }
        else {
            var scan = HullShape.scan(level, box, CamoConfig.maxShipBlocks(), CamoConfig.maxScanVolume());
            shipBlocks = scan.count();
            tooBig = scan.tooBig();
            // When enabled in the config, any change to the hull while the cloak is on breaks it.
            // A too-big scan stops early with a partial hash; tick() breaks it as too big instead.
            if (isCloakOn() && wasOn && !tooBig && shipHash != 0 && scan.hash() != shipHash
                    && CamoConfig.breakOnBlockChange()) {
                shipHash = scan.hash();
                breakCloak("The ship changed");
            }
            // Always adopts the current fingerprint, so each scan is compared with the previous
            // scan.
            shipHash = scan.hash();
        }
        // A change in the hash alone is not synced; clients never see shipHash.
        if (wasOn != onShip || oldBlocks != shipBlocks || oldTooBig != tooBig) { refreshStress(); sendData(); }
    }

    @Override
    public void onSpeedChanged(float previousSpeed) {
        super.onSpeedChanged(previousSpeed);
        reportedImpact = -1f;
        // A slow-down is handled by isRunning()/phase logic on the next tick.
    }

    // ── persistence ────────────────────────────────────────────────────────────────────────────────────

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // shipHash, shipId and nextScan are not saved. nextScan starts at 0, so the first server
        // tick after a load rescans.
        tag.putInt("CamoPhase", phase);
        tag.putLong("CamoPhaseStart", phaseStart);
        tag.putLong("CamoCooldownUntil", cooldownUntil);
        tag.putInt("CamoShipBlocks", shipBlocks);
        tag.putBoolean("CamoTooBig", tooBig);
        tag.putBoolean("CamoOnShip", onShip);
        tag.putString("CamoBreakReason", breakReason);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A missing key reads as 0, false or "", so a tag without these entries loads as OFF and
        // off-ship.
        phase = tag.getInt("CamoPhase");
        phaseStart = tag.getLong("CamoPhaseStart");
        cooldownUntil = tag.getLong("CamoCooldownUntil");
        shipBlocks = tag.getInt("CamoShipBlocks");
        tooBig = tag.getBoolean("CamoTooBig");
        onShip = tag.getBoolean("CamoOnShip");
        breakReason = tag.getString("CamoBreakReason");
    }

    // ── goggle tooltip ─────────────────────────────────────────────────────────────────────────────────

    /** Short status line for the tooltip. */
    public MutableComponent getStatusText() {
        // Ship problems are checked before the phase and take priority in the status line.
        if (!onShip) return Component.literal("Not on a ship").withStyle(ChatFormatting.YELLOW);
        if (tooBig) return Component.literal("Ship too big").withStyle(ChatFormatting.RED);
        return switch (phase) {
            case CLOAKED -> Component.literal("Cloaked").withStyle(ChatFormatting.GREEN);
            case WRAPPING -> Component.literal("Wrapping " + Math.round(wrapProgress(0) * 100) + "%")
                    .withStyle(ChatFormatting.AQUA);
            case COOLDOWN -> Component.literal("Broken (" + cooldownSecondsLeft() + "s)").withStyle(ChatFormatting.RED);
            default -> {
                float rpm = Math.abs(getSpeed());
                // Same checks as isRunning, in this order: no rotation, overstress, speed under
                // minRpm.
                if (rpm == 0) yield Component.literal("No rotation").withStyle(ChatFormatting.GRAY);
                if (isOverStressed()) yield Component.literal("Overstressed").withStyle(ChatFormatting.RED);
                if (rpm < CamoConfig.minRpm()) yield Component.literal("Too slow").withStyle(ChatFormatting.YELLOW);
                yield Component.literal("Ready").withStyle(ChatFormatting.GOLD);
            }
        };
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        String in = "    ";
        tooltip.add(Component.literal(in + "Camouflage: ").withStyle(ChatFormatting.GRAY).append(getStatusText()));
        return true;
    }
}
