// Stand-in for Minecraft 1.21.1: draws entities (a mixin target here; nothing is drawn).
package net.minecraft.client.renderer.entity;

public class EntityRenderDispatcher {
}
