/*
 * Ponder plugin that attaches the projector and discharger storyboards to their items and groups
 * both under one camouflage tag in the Ponder index. Ponder calls registerScenes and registerTags,
 * and both use TAG, so each scene registered here appears under that tag.
 */
package de.fenberia.client.ponder;

import de.fenberia.CreateCamouflage;
import de.fenberia.smoke.SmokeRegistry;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public class CamoPonderPlugin implements PonderPlugin {

    public static final ResourceLocation TAG =
            ResourceLocation.fromNamespaceAndPath("createcamouflage", "camouflage");

    @Override
    public String getModId() {
        return "createcamouflage";
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        helper.forComponents(CreateCamouflage.PROJECTOR.getId())
                .addStoryBoard("camouflage_projector", CamoPonderScenes::projector, TAG);
        helper.forComponents(SmokeRegistry.SMOKE_DISCHARGER.getId())
                .addStoryBoard("smoke_discharger", CamoPonderScenes::discharger, TAG);
    }

    @Override
    public void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
        // Puts the tag in the index with the projector item as its icon; the addToTag call below
        // then lists both components, matching the two storyboards registered above.
        helper.registerTag(TAG)
                .addToIndex()
                .item(CreateCamouflage.PROJECTOR.get(), true, false)
                .title("Camouflage")
                .description("Hide your airships: cloaking and smoke screens")
                .register();

        helper.addToTag(TAG)
                .add(CreateCamouflage.PROJECTOR.getId())
                .add(SmokeRegistry.SMOKE_DISCHARGER.getId());
    }
}
