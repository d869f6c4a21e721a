// Stand-in for Minecraft 1.21.1: a player-list entry.
package net.minecraft.client.multiplayer;

import net.minecraft.client.resources.PlayerSkin;

public class PlayerInfo {
    private final PlayerSkin skin;

    public PlayerInfo(PlayerSkin skin) { this.skin = skin; }

    public PlayerSkin getSkin() { return skin; }
}
