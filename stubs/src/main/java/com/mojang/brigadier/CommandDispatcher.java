// Stand-in for Mojang's Brigadier (com.mojang.brigadier): holds the command tree and parses and runs input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public CommandNode<S> getRoot() {
        return root;
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        for (String token : input.trim().split("\\s+")) {
            CommandNode<S> next = node.findChild(token, arguments);
            if (next == null) {
                throw new CommandSyntaxException((node == root ? "Unknown command: '" : "Unknown or incorrect argument: '") + token + "'");
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Missing argument after '" + input.trim() + "'");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
