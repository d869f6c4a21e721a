/*
 * Opens a ProjectorScreen for the given block position by directly replacing the current client
 * screen.
 */
package de.fenberia.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class ClientHooks {

    private ClientHooks() {
    }

    public static void openProjectorScreen(BlockPos pos) {
        Minecraft.getInstance().setScreen(new ProjectorScreen(pos));
    }
}
