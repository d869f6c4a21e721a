// Stand-in for NeoForge's FML loader: the side this game runs on, set by ModLoader.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {}

    /**
     * Writable here; final in FML.
     */
    public static Dist dist = Dist.CLIENT;
}
