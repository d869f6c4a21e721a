/*
 * Gives the client its ways into the camouflage config screen. init registers a factory so the mod
 * list's config button opens CamoConfigScreen with that list as parent. It also subscribes
 * registerCommands to the NeoForge event bus. Every client command registered there routes to
 * open.
 */
package de.fenberia.client;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

public final class CamoClient {
    private CamoClient() {}

    public static void init(ModContainer mod) {
        mod.registerExtensionPoint(IConfigScreenFactory.class,
                (modContainer, parent) -> new CamoConfigScreen(parent));
        NeoForge.EVENT_BUS.addListener(CamoClient::registerCommands);
    }

    private static int open(CommandContext<CommandSourceStack> ctx) {
        Minecraft mc = Minecraft.getInstance();
        // tell queues the screen change on the client's task queue instead of switching screens
        // during command execution.
        mc.tell(() -> mc.setScreen(new CamoConfigScreen(null)));
        // Brigadier treats the returned count of 1 as one successful execution.
        return 1;
    }

    private static void registerCommands(RegisterClientCommandsEvent event) {
        // Three spellings reach the same screen: "config createcamouflage", "config create
        // camouflage" and "camouflage config".
        event.getDispatcher().register(Commands.literal("config")
                .then(Commands.literal("createcamouflage").executes(CamoClient::open))
                .then(Commands.literal("create")
                        .then(Commands.literal("camouflage").executes(CamoClient::open))));
        event.getDispatcher().register(Commands.literal("camouflage")
                .then(Commands.literal("config").executes(CamoClient::open)));
    }
}
