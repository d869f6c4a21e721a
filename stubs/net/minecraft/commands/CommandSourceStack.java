// Stand-in for Minecraft 1.21.1: the source of a command (no state needed here).
package net.minecraft.commands;

public class CommandSourceStack {
}
