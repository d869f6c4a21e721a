// Stand-in for Create 6: Create's sounds used by its GUI.
package com.simibubi.create;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class AllSoundEvents {
    private AllSoundEvents() {}

    public static final SoundEntry SCROLL_VALUE = new SoundEntry("scroll_value"), CLIPBOARD_CHECKMARK = new SoundEntry("clipboard_check"),
            CLIPBOARD_ERASE = new SoundEntry("clipboard_erase"), DENY = new SoundEntry("deny"),
            CONTROLLER_PUT = new SoundEntry("controller_put"), CONTROLLER_TAKE = new SoundEntry("controller_take");

    public static final class SoundEntry {
        private final SoundEvent event;

        /**
         * Made directly and never registered, unlike Create's sounds.
         */
        SoundEntry(String name) { event = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("create", name)); }

        public SoundEvent getMainEvent() { return event; }
    }
}
