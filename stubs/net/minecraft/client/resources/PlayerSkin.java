// Stand-in for Minecraft 1.21.1: a player's skin (only its texture).
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture) {}
