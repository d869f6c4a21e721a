/*
 * Registers the smoke discharger block, its block item and its block entity type through the
 * shared deferred registers, and two hiss sound events in a sound register of its own under the
 * "createcamouflage" namespace. init must be given the mod event bus: it registers the steam
 * fluids and the sound register, and adds listeners for the cloud network payloads and for
 * capabilities. The capability listener exposes the discharger's steam inlet to pipes. Because
 * every holder is resolved lazily, each get() call sits inside a supplier or a later-run method.
 */
package de.fenberia.smoke;

import de.fenberia.CreateCamouflage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SmokeRegistry {
    private SmokeRegistry() {
    }

    /** The smoke discharger block. */
    public static final DeferredBlock<SmokeDischargerBlock> SMOKE_DISCHARGER = CreateCamouflage.BLOCKS.register(
        "smoke_discharger",
        () -> new SmokeDischargerBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_ORANGE)
            .sound(SoundType.COPPER)
            // Drops only when mined with the correct tool.
            .requiresCorrectToolForDrops()
            .noOcclusion()
            .strength(3.0f, 6.0f)
            // Emits light while powered (discharging), none when idle.
            .lightLevel(state -> state.getValue(SmokeDischargerBlock.POWERED) ? 7 : 0)));

    /**
     * Shares the block's id and uses default item properties.
     */
    public static final DeferredItem<BlockItem> SMOKE_DISCHARGER_ITEM = CreateCamouflage.ITEMS.registerSimpleBlockItem(
        "smoke_discharger",
        SMOKE_DISCHARGER,
        new Item.Properties());

    /**
     * Binds the block entity constructor to the discharger block; build(null) passes no data fixer
     * type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SmokeDischargerBlockEntity>> SMOKE_DISCHARGER_BE =
        CreateCamouflage.BLOCK_ENTITIES.register(
            "smoke_discharger",
            () -> BlockEntityType.Builder.of(SmokeDischargerBlockEntity::new, SMOKE_DISCHARGER.get()).build(null));

    /** Sound events. */
    public static final DeferredRegister<SoundEvent> SOUNDS =
        DeferredRegister.create(Registries.SOUND_EVENT, "createcamouflage");

    /**
     * Variable-range events, so the hearing distance grows with the volume the sound is played at.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SMOKE_HISS = SOUNDS.register(
        "smoke_hiss",
        () -> SoundEvent.createVariableRangeEvent(
            ResourceLocation.fromNamespaceAndPath("createcamouflage", "smoke_hiss")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SMOKE_HISS_START = SOUNDS.register(
        "smoke_hiss_start",
        () -> SoundEvent.createVariableRangeEvent(
            ResourceLocation.fromNamespaceAndPath("createcamouflage", "smoke_hiss_start")));

    public static void init(IEventBus modBus) {
        SmokeFluids.register(modBus);
        // Without this, the sound holders would never be filled and SMOKE_HISS.get() would fail.
        SOUNDS.register(modBus);
        modBus.addListener(SmokeClouds::registerPayloads);
        // Expose the discharger's steam inlet as a fluid handler.
        modBus.addListener(SmokeRegistry::registerCapabilities);
    }

    /**
     * A null side reaches getInlet, which then returns the inlet, since only the FACING side is
     * refused.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The provider returns null on the nozzle face, leaving pipes there with no handler.
        event.registerBlockEntity(
            Capabilities.FluidHandler.BLOCK,
            SMOKE_DISCHARGER_BE.get(),
            (be, side) -> be.getInlet(side));
    }

    /**
     * Adds only the discharger item; the caller supplies the tab's output.
     */
    public static void addToTab(CreativeModeTab.Output output) {
        output.accept(SMOKE_DISCHARGER_ITEM.get());
    }
}
