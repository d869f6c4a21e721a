// Stand-in for Minecraft 1.21.1: the camera's view volume.
package net.minecraft.client.renderer.culling;

/**
 * Has no members; the game's frustum tests boxes against the view.
 */
public class Frustum {
}
