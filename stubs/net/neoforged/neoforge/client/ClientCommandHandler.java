// Stand-in for NeoForge 1.21.1: runs the client-side commands a player types.
package net.neoforged.neoforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;

public final class ClientCommandHandler {
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();

    private ClientCommandHandler() {}

    public static CommandDispatcher<CommandSourceStack> getDispatcher() { return DISPATCHER; }

    /** Runs a typed command (without its '/'); false when no client command matches. */
    public static boolean runCommand(String command) {
        try {
            DISPATCHER.execute(command, new CommandSourceStack());
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }
}
