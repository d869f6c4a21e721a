// Stand-in for Minecraft 1.21.1: the client. Host controls: tick() runs one client tick.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private Entity cameraEntity;
    private ClientPacketListener connection;

    public static Minecraft getInstance() { return INSTANCE; }

    public SoundManager getSoundManager() { return soundManager; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public DeltaTracker getTimer() { return timer; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public ClientPacketListener getConnection() { return connection; }
    public void setConnection(ClientPacketListener connection) { this.connection = connection; }
    public Entity getCameraEntity() { return cameraEntity != null ? cameraEntity : player; }
    public void setCameraEntity(Entity entity) { cameraEntity = entity; }

    /** Single player pauses while a pausing screen is open. */
    public boolean isPaused() { return screen != null && screen.isPauseScreen(); }

    /** Queues work for the next client tick. */
    public void tell(Runnable task) { tasks.add(task); }

    /**
     * A null screen stays null here; the game opens the title screen instead when no level is
     * loaded.
     */
    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        // Always 480 by 270, where the game passes the window's GUI-scaled size.
        if (screen != null) screen.init(this, 480, 270);
    }

    /** One client tick: queued work, the level's block entities, sounds and the open screen. */
    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (level != null && !isPaused()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(() -> true, level));
            // Only block entities are ticked; the game's client tick also ticks the level's
            // entities and other parts.
            level.tickBlockEntities();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(() -> true, level));
        }
        soundManager.tick();
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
