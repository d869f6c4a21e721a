/*
 * Entry point of the mod: it holds the mod id and the deferred registers for the projector block,
 * its item, its block entity and the creative tab. The constructor registers the server config and
 * then attaches the smoke and display-source registries and the four deferred registers to the mod
 * event bus. Client and Ponder setup run only when the physical side is a client.
 */
package de.fenberia;

import de.fenberia.client.CamoClient;
import de.fenberia.client.ponder.CamoPonder;
import de.fenberia.display.CamoDisplaySources;
import de.fenberia.smoke.SmokeRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(CreateCamouflage.MOD_ID)
public class CreateCamouflage {

    public static final String MOD_ID = "createcamouflage";

    /**
     * Deferred registers only record suppliers here; the entries are created when the mod bus
     * fires registration, which works only because the constructor calls register(modBus) on each
     * one.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);

    /**
     * The light level follows the ACTIVE block-state property, so the projector gives off light 7
     * while active and 0 otherwise. noOcclusion keeps neighbouring faces from being culled behind
     * it.
     */
    public static final DeferredBlock<ProjectorBlock> PROJECTOR = BLOCKS.register("camouflage_projector",
            () -> new ProjectorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5f, 6.0f)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(ProjectorBlock.ACTIVE) ? 7 : 0)));

    public static final DeferredItem<BlockItem> PROJECTOR_ITEM =
            ITEMS.registerSimpleBlockItem("camouflage_projector", PROJECTOR, new Item.Properties());

    /**
     * The supplier reads PROJECTOR.get(), so it depends on the block being registered before block
     * entity types, which the registry order guarantees. The null argument to build means no
     * data-fixer type is attached.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ProjectorBlockEntity>> PROJECTOR_BE =
            BLOCK_ENTITIES.register("camouflage_projector", () ->
                    BlockEntityType.Builder.of(ProjectorBlockEntity::new, PROJECTOR.get()).build(null));

    /**
     * The tab lists the projector first and then lets SmokeRegistry append its own items.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MOD_ID))
                    .icon(() -> new ItemStack(PROJECTOR_ITEM.get()))
                    .displayItems((params, output) -> {
                        output.accept(PROJECTOR_ITEM.get());
                        SmokeRegistry.addToTab(output);
                    }).build());

    public CreateCamouflage(IEventBus modBus, ModContainer container) {
        // A SERVER config is read when a world loads, so CamoConfig's getters return their
        // fallbacks until then.
        container.registerConfig(ModConfig.Type.SERVER, CamoConfig.SPEC);

        SmokeRegistry.init(modBus);
        CamoDisplaySources.init(modBus);
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        TABS.register(modBus);

        // Client-only setup runs only on a physical client, so a dedicated server never calls
        // CamoClient or CamoPonder.
        if (FMLEnvironment.dist.isClient()) {
            CamoClient.init(container);
            CamoPonder.init(modBus);
        }
    }
}
