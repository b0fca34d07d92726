// Stand-in for Brigadier's ArgumentBuilder; here it is also the node it builds.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, B extends ArgumentBuilder<S, B>> {
	private final Map<String, ArgumentBuilder<S, ?>> literals = new HashMap<>();
	private ArgumentBuilder<S, ?> argument;
	public final String name;
	public final ArgumentType<?> type;
	public Command<S> command;

	ArgumentBuilder(String name, ArgumentType<?> type) {
		this.name = name;
		this.type = type;
	}

	public B then(ArgumentBuilder<S, ?> child) {
		if (child.type == null) {
			literals.put(child.name, child);
		} else {
			// Keeps one argument child per node; Brigadier keeps every child.
			argument = child;
		}
		return (B) this;
	}

	public B executes(Command<S> command) {
		this.command = command;
		return (B) this;
	}

	// The literal child with that name, else the argument child.
	public ArgumentBuilder<S, ?> getChild(String token) {
		return literals.getOrDefault(token, argument);
	}
}
