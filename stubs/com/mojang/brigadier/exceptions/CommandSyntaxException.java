// Stand-in for Brigadier: thrown when input does not match a runnable command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Takes a bare string, where Brigadier's takes a type and message.
     */
    public CommandSyntaxException(String message) { super(message); }
}
