package de.fenberia.client;

import de.fenberia.CamoConfig;
import de.fenberia.SableCompat;
import de.fenberia.smoke.SmokeDischargerBlock;
import de.fenberia.smoke.SmokeDischargerBlockEntity;
import de.fenberia.smoke.SmokeRegistry;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * The discharger's hiss as a per-block loop (one sound per blowing {@link SmokeDischargerBlockEntity}) that follows
 * the block's world position. A start one-shot plays whenever a new loop begins; the loop fades itself out once the
 * discharger stops blowing.
 */
public final class SmokeHissClient {

    /**
     * The start one-shot is louder than the loop it introduces.
     */
    private static final float START_VOLUME = 0.3F;
    private static final float LOOP_VOLUME = 0.2F;

    private SmokeHissClient() {}

    /**
     * The running loop per discharger; held weakly so removed block entities drop out. Each loop
     * holds its discharger weakly too, or the value would keep its own key alive.
     */
    private static final Map<SmokeDischargerBlockEntity, Loop> PLAYING = new WeakHashMap<>();

    /** Starts the loop for a blowing discharger if it is not already running. */
    public static void tick(SmokeDischargerBlockEntity be) {
        Minecraft mc = Minecraft.getInstance();
        // Only dischargers in the level the client is currently in can start a loop. One that is
        // not blowing starts nothing here.
        if (be.getLevel() != mc.level || !blowing(be)) return;

        Loop loop = PLAYING.get(be);
        // A loop that is still fading counts as running. Its own tick restores the volume if
        // blowing resumes, so the start sound is not played again. Only a stopped loop is
        // replaced.
        if (loop != null && !loop.isStopped()) return;

        Vec3 at = worldPos(be);
        mc.getSoundManager().play(new SimpleSoundInstance(SmokeRegistry.SMOKE_HISS_START.get(), SoundSource.BLOCKS,
                START_VOLUME, 1.0F, SoundInstance.createUnseededRandom(), at.x, at.y, at.z));
        loop = new Loop(be, at);
        PLAYING.put(be, loop);
        mc.getSoundManager().play(loop);
    }

    private static boolean blowing(SmokeDischargerBlockEntity be) {
        // The property check keeps getValue from failing if the block entity sits on a state
        // without POWERED.
        return !be.isRemoved() && CamoConfig.hissSound()
                && be.getBlockState().hasProperty(SmokeDischargerBlock.POWERED)
                && be.getBlockState().getValue(SmokeDischargerBlock.POWERED);
    }

    private static Vec3 worldPos(SmokeDischargerBlockEntity be) {
        return SableCompat.toWorld(be.getLevel(), Vec3.atCenterOf(be.getBlockPos()));
    }

    private static final class Loop extends AbstractTickableSoundInstance {

        private final WeakReference<SmokeDischargerBlockEntity> be;

        Loop(SmokeDischargerBlockEntity be, Vec3 at) {
            super(SmokeRegistry.SMOKE_HISS.get(), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
            this.be = new WeakReference<>(be);
            this.looping = true;
            this.delay = 0;
            this.volume = LOOP_VOLUME;
            this.pitch = 1.0F;
            this.x = at.x;
            this.y = at.y;
            this.z = at.z;
        }

        @Override
        public void tick() {
            // Uses the same test as the start check, so a loop never outlives the conditions that
            // would start it. A discharger that is gone fades out.
            SmokeDischargerBlockEntity be = this.be.get();
            if (be != null && be.getLevel() == Minecraft.getInstance().level && blowing(be)) {
                volume = LOOP_VOLUME;
                Vec3 at = worldPos(be);
                // Update the position each tick so the sound follows the block when it moves.
                x = at.x;
                y = at.y;
                z = at.z;
            } else {
                // Fades out from 0.2 in steps of 0.02 per tick, so it goes silent after about 10
                // ticks.
                volume -= 0.02F;
                if (volume <= 0) stop();
            }
        }
    }
}
