// Stand-in for Minecraft 1.21.1: keeps and draws particles (a mixin target here; nothing is drawn).
package net.minecraft.client.particle;

/**
 * No members here.
 */
public class ParticleEngine {
}
