// Stand-in for NeoForge's FML: a config's specification, which loaded values are handed to.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.Config;

public interface IConfigSpec {
    /** Fills the spec's values from a loaded config (defaults for missing or invalid entries); null unloads. */
    void acceptConfig(Config config);
}
