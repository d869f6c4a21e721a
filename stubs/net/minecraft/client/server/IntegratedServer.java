// Stand-in for Minecraft 1.21.1: the single-player server with this machine's client joined to it.
// Host controls: new IntegratedServer() starts a world and joins the client; tick(n) runs n game
// ticks (server, then client); stopServer() leaves the world.
package net.minecraft.client.server;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

public class IntegratedServer extends MinecraftServer {
    private final ServerPlayer localServerPlayer;

    public IntegratedServer() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel client = new ClientLevel();
        overworld().client = client;
        LocalPlayer local = new LocalPlayer(client, "Dev");
        mc.level = client;
        mc.player = local;
        mc.setCameraEntity(null);
        mc.setScreen(null);
        localServerPlayer = new ServerPlayer(overworld(), "Dev");
        local.setUUID(localServerPlayer.getUUID());
        localServerPlayer.setPos(Vec3.ZERO);
        local.setPos(Vec3.ZERO);
        client.addEntity(local);
        overworld().players().add(localServerPlayer);
        // Only the server-side login event is posted; the game also posts
        // ClientPlayerNetworkEvent.LoggingIn for the joining client, which this constructor does
        // not post.
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent(localServerPlayer));
    }

    public ServerPlayer getLocalServerPlayer() { return localServerPlayer; }

    /** Moves the local player (both copies) to a position. */
    public void movePlayer(Vec3 pos) {
        localServerPlayer.setPos(pos);
        Minecraft.getInstance().player.setPos(pos);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tickServer(() -> true);
            Minecraft.getInstance().tick();
        }
    }

    @Override public void stopServer() {
        Minecraft mc = Minecraft.getInstance();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.setScreen(null);
        mc.level = null;
        mc.player = null;
        super.stopServer();
    }
}
