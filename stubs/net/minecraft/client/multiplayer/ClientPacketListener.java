// Stand-in for Minecraft 1.21.1: the connection; keeps the player list. Host control: addPlayer.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.PlayerSkin;

public class ClientPacketListener {
    private final Map<String, PlayerInfo> players = new HashMap<>();

    public void addPlayer(String name, PlayerSkin skin) { players.put(name, new PlayerInfo(skin)); }

    public PlayerInfo getPlayerInfo(String name) { return players.get(name); }
}
