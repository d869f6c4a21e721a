// Stand-in for Ponder (Create 6): a text shown in a scene; its public fields are what was asked of it.
package net.createmod.ponder.api.element;

import net.createmod.ponder.api.PonderPalette;
import net.minecraft.world.phys.Vec3;

public final class TextElementBuilder {
    public final int duration, tick;
    public String text;
    public boolean keyFrame, nearTarget;
    public PonderPalette color;
    public Vec3 target;

    /** Made by the scene: a text lasting duration ticks, shown at scene tick tick. */
    public TextElementBuilder(int duration, int tick) { this.duration = duration; this.tick = tick; }

    public TextElementBuilder text(String text) { this.text = text; return this; }

    public TextElementBuilder attachKeyFrame() { keyFrame = true; return this; }

    public TextElementBuilder placeNearTarget() { nearTarget = true; return this; }

    public TextElementBuilder pointAt(Vec3 vec) { target = vec; return this; }

    public TextElementBuilder colored(PonderPalette color) { this.color = color; return this; }
}
