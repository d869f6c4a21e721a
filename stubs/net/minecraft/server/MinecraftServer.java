// Stand-in for Minecraft 1.21.1: a server running one level (the overworld). Starting it loads the
// SERVER configs; stopping saves the world data and unloads them.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public abstract class MinecraftServer {
    private final ServerLevel overworld;
    private boolean running = true;

    protected MinecraftServer() {
        overworld = new ServerLevel(this);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, Path.of("serverconfig"));
    }

    public ServerLevel overworld() { return overworld; }

    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }

    public boolean isRunning() { return running; }

    /** Host control: a player joins at a position; the login event follows. */
    public ServerPlayer addPlayer(String name, Vec3 pos) {
        ServerPlayer p = new ServerPlayer(overworld, name);
        p.setPos(pos);
        overworld.players().add(p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /**
     * Posts only each level's tick events; the game also posts ServerTickEvent.Pre and Post around
     * them.
     */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        for (ServerLevel level : getAllLevels()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTimeLeft, level));
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, level));
        }
    }

    public void stopServer() {
        running = false;
        overworld.getDataStorage().save();
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
    }
}
