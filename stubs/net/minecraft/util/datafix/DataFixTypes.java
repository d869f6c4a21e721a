// Stand-in for Minecraft 1.21.1: the data-fixer kinds for saved data.
package net.minecraft.util.datafix;

public enum DataFixTypes { SAVED_DATA_COMMAND_STORAGE }
