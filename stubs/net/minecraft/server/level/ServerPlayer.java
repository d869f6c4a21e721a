// Stand-in for Minecraft 1.21.1: a player on the server. Payloads sent to it are kept in order;
// the one joined by this machine's client also hands them to the client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Host view: every payload this player was sent, decoded, in order. */
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }
}
