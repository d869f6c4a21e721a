// Stand-in for NeoForge's FML: a registered mod config and its stored file content.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.Config;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    /** What the config file holds: it outlives a server stop; null until first written. */
    Config stored;
    Config loaded;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public Type getType() { return type; }
    public IConfigSpec getSpec() { return spec; }
    public String getModId() { return container.getModId(); }
    public String getFileName() { return getModId() + "-" + type.name().toLowerCase() + ".toml"; }

    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
