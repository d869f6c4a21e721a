// Stand-in for NeoForge's FML: loads the mod as the game does. Host control: load(modClass, dist).
package net.neoforged.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.simibubi.create.api.registry.CreateBuiltInRegistries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.ClientCommandHandler;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static ModContainer loaded;

    private ModLoader() {}

    /**
     * Builds the mod bus, constructs the @Mod class with (IEventBus, ModContainer), registers the
     * mod's @EventBusSubscriber classes on the bus and side they name, then posts the registry,
     * capability, payload and setup events (and the client ones on the client). Once per run.
     */
    public static synchronized ModContainer load(Class<?> modClass, Dist dist) {
        if (loaded != null) return loaded;
        FMLEnvironment.dist = dist;
        String modId = modClass.getAnnotation(Mod.class).value();
        // Every id in this list counts as loaded even if its code is absent, unlike FML, which
        // lists only the mods it found.
        for (String id : List.of("minecraft", "neoforge", "create", "ponder", "flywheel", "sablecompanion", modId))
            ModList.get().add(id);
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, modBus);
        try {
            // Only a public constructor taking exactly (IEventBus, ModContainer) is looked up; FML
            // also accepts other parameter sets, such as none or one with Dist.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            for (Class<?> c : classesOf(modClass)) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub == null || !sub.modid().equals(modId) || !List.of(sub.value()).contains(dist)) continue;
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Failed to load mod " + modId, e);
        }
        // RegisterEvent is posted only for these registries, in this order, while NeoForge posts
        // it for every registry.
        for (Registry<?> r : List.of(BuiltInRegistries.SOUND_EVENT, NeoForgeRegistries.FLUID_TYPES, BuiltInRegistries.FLUID,
                BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE,
                BuiltInRegistries.CREATIVE_MODE_TAB, CreateBuiltInRegistries.DISPLAY_SOURCE))
            modBus.post(new RegisterEvent(r));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent()).runWork();
        if (dist.isClient()) {
            modBus.post(new RegisterClientExtensionsEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            // Posted once at load here; NeoForge posts this event whenever the client receives the
            // server's command tree.
            NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(ClientCommandHandler.getDispatcher()));
        }
        return loaded = container;
    }

    /** The classes under the mod class's package, from its class folder or jar. */
    private static List<Class<?>> classesOf(Class<?> modClass) throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        String pkg = modClass.getPackageName().replace('.', '/');
        List<Class<?>> out = new ArrayList<>();
        try (var fs = Files.isDirectory(root) ? null : java.nio.file.FileSystems.newFileSystem(root)) {
            Path base = fs == null ? root : fs.getPath("/");
            try (Stream<Path> files = Files.walk(base.resolve(pkg))) {
                for (Path p : (Iterable<Path>) files.sorted()::iterator) {
                    String name = base.relativize(p).toString().replace('\\', '/');
                    if (name.endsWith(".class"))
                        out.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, modClass.getClassLoader()));
                }
            }
        }
        return out;
    }
}
