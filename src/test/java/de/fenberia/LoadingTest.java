/*
 * Checks that loading the mod leaves every registry entry, the creative tab, display sources, the
 * smoke payload, the discharger's fluid capability and the steam fluid's client extension in
 * place. It also checks that the resource files on disk agree with the code: the block atlas lists
 * the steam textures, the mixin config names exactly the classes in the mixin folder, and every
 * config value, fluid type and display source has a translation. All of these read global state
 * that WorldTest's static loader fills once. Only the capability check places blocks, in the fresh
 * world each test gets.
 */
package de.fenberia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.behaviour.display.DisplaySource;

import de.fenberia.display.CamoDisplaySources;
import de.fenberia.smoke.SmokeClouds;
import de.fenberia.smoke.SmokeDischargerBlock;
import de.fenberia.smoke.SmokeFluids;
import de.fenberia.smoke.SmokeRegistry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadingTest extends WorldTest {

    /**
     * Every lookup below uses an id in the createcamouflage namespace, so an entry registered
     * under another namespace or path fails the check.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("createcamouflage", path);
    }

    @Test
    void loadingFillsEveryRegistryAndHook() throws IOException {
        // assertSame, not assertEquals: the registry must hold the very instance the holder
        // returns, not a second object of the same kind.
        assertSame(CreateCamouflage.PROJECTOR.get(), BuiltInRegistries.BLOCK.get(id("camouflage_projector")));
        assertSame(SmokeRegistry.SMOKE_DISCHARGER.get(), BuiltInRegistries.BLOCK.get(id("smoke_discharger")));
        // The projector item is reached through the block's asItem link rather than by name, which
        // also proves the block and its item are paired.
        assertSame(CreateCamouflage.PROJECTOR_ITEM.get(), CreateCamouflage.PROJECTOR.get().asItem());
        assertSame(SmokeRegistry.SMOKE_DISCHARGER_ITEM.get(), BuiltInRegistries.ITEM.get(id("smoke_discharger")));
        assertSame(CreateCamouflage.PROJECTOR_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("camouflage_projector")));
        assertSame(SmokeRegistry.SMOKE_DISCHARGER_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("smoke_discharger")));
        assertSame(SmokeRegistry.SMOKE_HISS.get(), BuiltInRegistries.SOUND_EVENT.get(id("smoke_hiss")));
        assertSame(SmokeRegistry.SMOKE_HISS_START.get(), BuiltInRegistries.SOUND_EVENT.get(id("smoke_hiss_start")));
        assertSame(SmokeFluids.STEAM.get(), BuiltInRegistries.FLUID.get(id("steam")));
        assertSame(SmokeFluids.STEAM_TYPE.get(), NeoForgeRegistries.FLUID_TYPES.get(id("steam")));

        // A tab's display items stay empty until buildContents runs, so the build call must come
        // before the read.
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("main"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        // List equality makes the order part of the check: the projector item first, then the
        // discharger, and no other items.
        assertEquals(List.of(CreateCamouflage.PROJECTOR_ITEM.get(), SmokeRegistry.SMOKE_DISCHARGER_ITEM.get()),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());

        // The projector must offer exactly these two sources in this order, and the discharger
        // only its charge source.
        assertEquals(List.of(CamoDisplaySources.PROJECTOR_STRESS.get(), CamoDisplaySources.PROJECTOR_STATUS.get()),
                DisplaySource.BY_BLOCK.get(CreateCamouflage.PROJECTOR.get()));
        assertEquals(List.of(CamoDisplaySources.SMOKE_CHARGE.get()), DisplaySource.BY_BLOCK.get(SmokeRegistry.SMOKE_DISCHARGER.get()));
        assertTrue(PayloadRegistrar.TO_CLIENT.containsKey(SmokeClouds.PuffPayload.TYPE));

        // The discharger's inlet is its fluid capability on every face but the nozzle.
        BlockPos at = new BlockPos(0, 64, 0);
        set(at, SmokeRegistry.SMOKE_DISCHARGER.get().defaultBlockState().setValue(SmokeDischargerBlock.FACING, Direction.UP));
        // With FACING UP the nozzle is the top face, so the bottom face must offer a fluid handler
        // and the top face none.
        assertNotNull(level.getCapability(Capabilities.FluidHandler.BLOCK, at, Direction.DOWN));
        assertNull(level.getCapability(Capabilities.FluidHandler.BLOCK, at, Direction.UP));
        set(at.above(), AllBlocks.FLUID_TANK.defaultBlockState());
        // The tank is queried on the face that touches the nozzle and must report no handler
        // there.
        assertNull(level.getCapability(Capabilities.FluidHandler.BLOCK, at.above(), Direction.DOWN));

        // The extension is looked up by the fluid type object itself, so it must be registered for
        // the same instance STEAM_TYPE returns.
        IClientFluidTypeExtensions steam = RegisterClientExtensionsEvent.FLUID_TYPES.get(SmokeFluids.STEAM_TYPE.get());
        assertEquals(id("fluid/steam_still"), steam.getStillTexture());
        assertEquals(id("fluid/steam_flow"), steam.getFlowingTexture());
        // The path is relative to the working directory, so this test must run from the project
        // root.
        String atlas = Files.readString(Path.of("src/main/resources/assets/minecraft/atlases/blocks.json"));
        // Both ids are searched with their quotes, so a longer id that merely contains one of them
        // does not satisfy the check.
        assertTrue(atlas.contains("\"" + steam.getStillTexture() + "\"") && atlas.contains("\"" + steam.getFlowingTexture() + "\""));
    }

    @Test
    void mixinConfigListsEveryMixinAndModsTomlNamesIt() throws IOException {
        Set<String> classes;
        // Every file in the mixin source folder counts as a mixin class; the .java suffix is
        // stripped and a TreeSet sorts the names, so the comparison ignores file order.
        try (Stream<Path> files = Files.list(Path.of("src/main/java/de/fenberia/mixin"))) {
            classes = files.map(p -> p.getFileName().toString().replace(".java", "")).collect(Collectors.toCollection(TreeSet::new));
        }
        String json = Files.readString(Path.of("src/main/resources/createcamouflage.mixins.json"));
        Set<String> listed = new TreeSet<>();
        // Only quoted words ending in Mixin are collected, so the package value and other keys are
        // skipped; a listed name without a class, or a class left unlisted, makes the two sets
        // differ.
        Matcher m = Pattern.compile("\"(\\w+Mixin)\"").matcher(json);
        while (m.find()) listed.add(m.group(1));
        assertEquals(classes, listed);
        assertTrue(json.contains("\"package\": \"de.fenberia.mixin\""));
        String toml = Files.readString(Path.of("src/main/resources/META-INF/neoforge.mods.toml"));
        assertTrue(toml.contains("config = \"createcamouflage.mixins.json\""));
        assertTrue(toml.contains("modId = \"createcamouflage\""));
    }

    @Test
    void everyConfigValueHasALangEntry() {
        // The walk goes exactly two levels deep: each top-level entry is cast to a section and
        // each entry in it to a value spec, so a top-level value or a nested subsection would fail
        // a cast.
        for (Object section : CamoConfig.SPEC.getSpec().valueMap().values())
            for (Object v : ((UnmodifiableConfig) section).valueMap().values()) {
                String key = ((ModConfigSpec.ValueSpec) v).getTranslationKey();
                // The key is passed as the failure message, so a missing translation is named in
                // the report.
                assertTrue(Language.getInstance().has(key), key);
            }
        assertTrue(Language.getInstance().has(SmokeFluids.STEAM_TYPE.get().getDescriptionId()));
        // Display source keys are derived from each source's registry path under the
        // createcamouflage.display_source prefix.
        for (var source : List.of(CamoDisplaySources.SMOKE_CHARGE, CamoDisplaySources.PROJECTOR_STRESS, CamoDisplaySources.PROJECTOR_STATUS))
            assertTrue(Language.getInstance().has("createcamouflage.display_source." + source.getId().getPath()));
    }
}
