// Stand-in for Minecraft 1.21.1: the client's copy of a level.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    /** Host control: the server's clock as the time packet brings it. */
    public void setGameTime(long time) { gameTime = time; }

    public void addEntity(Entity entity) { entities.add(entity); }

    public Iterable<Entity> entitiesForRendering() { return List.copyOf(entities); }

    /**
     * A new chunk object each call; the game returns the loaded chunk.
     */
    public LevelChunk getChunk(int x, int z) { return new LevelChunk(this, x, z); }

    /**
     * distanceDelay is ignored; the game delays far sounds.
     */
    @Override public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source,
                                         float volume, float pitch, boolean distanceDelay) {
        Minecraft.getInstance().getSoundManager().play(
                new SimpleSoundInstance(sound, source, volume, pitch, RandomSource.create(), x, y, z));
    }
}
