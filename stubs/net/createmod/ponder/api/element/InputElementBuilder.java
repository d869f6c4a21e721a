// Stand-in for Ponder (Create 6): a control prompt shown in a scene; its public fields are what was asked of it.
package net.createmod.ponder.api.element;

import net.createmod.catnip.math.Pointing;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Lacks Ponder's left-click, scroll and modifier-key prompts; only a right click and an item are
 * recorded.
 */
public final class InputElementBuilder {
    public final Vec3 at;
    public final Pointing pointing;
    public final int duration, tick;
    public boolean rightClick;
    public ItemStack item = ItemStack.EMPTY;

    /** Made by the scene: a prompt at a point, lasting duration ticks from scene tick tick. */
    public InputElementBuilder(Vec3 at, Pointing pointing, int duration, int tick) {
        this.at = at;
        this.pointing = pointing;
        this.duration = duration;
        this.tick = tick;
    }

    public InputElementBuilder rightClick() { rightClick = true; return this; }

    public InputElementBuilder withItem(ItemStack stack) { item = stack; return this; }
}
