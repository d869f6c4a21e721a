// Stand-in for Minecraft 1.21.1: plays sounds; here it records each one and ticks the tickable ones.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<TickableSoundInstance> active = new ArrayList<>();

    /**
     * Records the sound without loading or hearing it, whereas the game's manager hands it to its
     * sound engine.
     */
    public void play(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof TickableSoundInstance t && !t.isStopped()) active.add(t);
    }

    /** Ticks each active tickable sound and drops those that stopped. */
    public void tick() {
        for (TickableSoundInstance t : List.copyOf(active)) t.tick();
        active.removeIf(TickableSoundInstance::isStopped);
    }

    /** Host reading: every sound played, in order. */
    public List<SoundInstance> played() { return played; }

    /** Host reading: the tickable sounds still playing (one-shots are never listed). */
    public List<TickableSoundInstance> active() { return active; }
}
