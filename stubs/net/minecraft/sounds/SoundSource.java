// Stand-in for Minecraft 1.21.1: the volume categories.
package net.minecraft.sounds;

/**
 * Only four of the game's ten categories, so the ordinals differ from the game's.
 */
public enum SoundSource { MASTER, BLOCKS, PLAYERS, AMBIENT }
