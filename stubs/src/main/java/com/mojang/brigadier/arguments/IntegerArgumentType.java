// Stand-in for Brigadier's IntegerArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public interface IntegerArgumentType extends ArgumentType<Integer> {
	static IntegerArgumentType integer(int min, int max) {
		// Unlike Brigadier, Integer.valueOf here also accepts a leading plus.
		return token -> NumberArguments.parse("Integer", Integer::valueOf, token, min, max);
	}

	static int getInteger(CommandContext<?> context, String name) {
		return (Integer) context.arguments().get(name);
	}
}
