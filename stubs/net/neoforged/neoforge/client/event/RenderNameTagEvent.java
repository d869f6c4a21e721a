// Stand-in for NeoForge 1.21.1: an entity's name tag is about to be drawn.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

public class RenderNameTagEvent extends Event {
    private final Entity entity;
    private final float partialTick;
    private TriState canRender = TriState.DEFAULT;

    /**
     * The content is dropped here; NeoForge keeps it for getContent and setContent.
     */
    public RenderNameTagEvent(Entity entity, Component content, float partialTick) {
        this.entity = entity;
        this.partialTick = partialTick;
    }

    public Entity getEntity() { return entity; }
    public float getPartialTick() { return partialTick; }
    public TriState canRender() { return canRender; }
    public void setCanRender(TriState canRender) { this.canRender = canRender; }
}
