// Stand-in for NeoForge's FML: loads and unloads configs by type. A SERVER config is loaded when a
// world's server starts and unloaded when it stops; its file content is kept in memory.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.Config;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();

    public void trackConfig(ModConfig config) { configs.add(config); }

    /**
     * The configDir argument is ignored here and values come only from memory, unlike FML, which
     * reads each config's file from that folder.
     */
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig c : configs) {
            if (c.getType() != type) continue;
            c.loaded = Config.inMemory();
            if (c.stored != null) c.stored.valueMap().forEach((k, v) -> c.loaded.set(List.of(k), copy(v)));
            c.getSpec().acceptConfig(c.loaded);
        }
    }

    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig c : configs) {
            if (c.getType() != type) continue;
            c.getSpec().acceptConfig(null);
            c.loaded = null;
        }
    }

    /** Writes a loaded config back to its file: what ModConfigSpec.save() asks for. */
    public void save(IConfigSpec spec) {
        for (ModConfig c : configs) if (c.getSpec() == spec && c.loaded != null) c.stored = (Config) copy(c.loaded);
    }

    private static Object copy(Object v) {
        if (!(v instanceof Config cfg)) return v;
        Config out = Config.inMemory();
        cfg.valueMap().forEach((k, x) -> out.set(List.of(k), copy(x)));
        return out;
    }
}
