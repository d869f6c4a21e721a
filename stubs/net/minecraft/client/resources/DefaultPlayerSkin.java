// Stand-in for Minecraft 1.21.1: the built-in skins, one picked per UUID as the game does.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    public static PlayerSkin get(UUID id) {
        int i = Math.floorMod(id.hashCode(), NAMES.length * 2);
        return new PlayerSkin(ResourceLocation.withDefaultNamespace(
                "textures/entity/player/" + (i < NAMES.length ? "slim/" : "wide/") + NAMES[i % NAMES.length] + ".png"));
    }
}
