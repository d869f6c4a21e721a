// Stand-in for Brigadier: a node in the command tree (children by name, optional command).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    protected CommandNode(Command<S> command) { this.command = command; }

    public abstract String getName();

    public Command<S> getCommand() { return command; }
    public CommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds a child; a child with an existing name is merged into the present node. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> present = children.get(node.getName());
        if (present == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.command != null) {
            present.command = node.command;
        }
        for (CommandNode<S> grandchild : node.children.values()) {
            present.addChild(grandchild);
        }
    }
}
