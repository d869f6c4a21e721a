// Stand-in for Minecraft 1.21.1: the vanilla sounds used here.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = new Holder.Reference<>(of("ui.button.click"));
    public static final SoundEvent BEACON_AMBIENT = of("block.beacon.ambient");
    public static final SoundEvent BEACON_DEACTIVATE = of("block.beacon.deactivate");
    public static final SoundEvent GLASS_BREAK = of("block.glass.break");
    public static final SoundEvent ILLUSIONER_MIRROR_MOVE = of("entity.illusioner.mirror_move");
    public static final SoundEvent ILLUSIONER_PREPARE_MIRROR = of("entity.illusioner.prepare_mirror");

    /**
     * Builds the event without registering it, unlike the game, which registers each vanilla
     * sound.
     */
    private static SoundEvent of(String path) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path)); }
}
