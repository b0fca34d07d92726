// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;

public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

	public LiteralArgumentBuilder<S> getRoot() {
		return root;
	}

	public void register(LiteralArgumentBuilder<S> command) {
		root.then(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		CommandContext<S> context = new CommandContext<>(source, new HashMap<>());
		ArgumentBuilder<S, ?> node = root;
		// Tokens are split on whitespace, and each node keeps one argument child; Brigadier reads
		// with a StringReader and can try several argument children.
		for (String token : input.trim().split("\\s+")) {
			ArgumentBuilder<S, ?> next = node.getChild(token);
			if (next == null) {
				throw new CommandSyntaxException((node == root ? "Unknown command: '" : "Unknown or incorrect argument: '") + token + "'");
			}
			if (next.type != null) {
				context.arguments().put(next.name, next.type.parse(token));
			}
			node = next;
		}
		if (node.command == null) {
			throw new CommandSyntaxException("Missing argument after '" + input.trim() + "'");
		}
		return node.command.run(context);
	}
}
