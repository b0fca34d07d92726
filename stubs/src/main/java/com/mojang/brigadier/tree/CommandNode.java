// Stand-in for Mojang's Brigadier (com.mojang.brigadier): a literal (no type) or argument node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command) {
        this.name = name;
        this.type = type;
        this.command = command;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public void addChild(CommandNode<S> child) {
        children.put(child.name, child);
    }

    // Literal children win; otherwise the first argument child that parses the token (its value goes into arguments).
    public CommandNode<S> findChild(String token, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> literal = children.get(token);
        if (literal != null && literal.type == null) {
            return literal;
        }
        CommandSyntaxException error = null;
        for (CommandNode<S> child : children.values()) {
            if (child.type != null) {
                try {
                    arguments.put(child.name, child.type.parse(token));
                    return child;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
        }
        if (error != null) {
            throw error;
        }
        return null;
    }
}
