// Stand-in for Create 6: Create's registries.
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;

import net.minecraft.core.Registry;

public final class CreateBuiltInRegistries {
    private CreateBuiltInRegistries() {}

    public static final Registry<DisplaySource> DISPLAY_SOURCE = new Registry<>(CreateRegistries.DISPLAY_SOURCE, null);
}
