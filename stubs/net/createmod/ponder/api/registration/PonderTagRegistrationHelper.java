// Stand-in for Ponder (Create 6): registers tags and their components.
package net.createmod.ponder.api.registration;

import net.minecraft.resources.ResourceLocation;

public interface PonderTagRegistrationHelper<T> {
    TagBuilder registerTag(ResourceLocation location);

    MultiTagBuilder.Tag<T> addToTag(ResourceLocation tag);
}
