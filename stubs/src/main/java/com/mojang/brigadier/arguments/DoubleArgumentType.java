// Stand-in for Brigadier's DoubleArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public interface DoubleArgumentType extends ArgumentType<Double> {
	static DoubleArgumentType doubleArg(double min, double max) {
		// Unlike Brigadier, Double.valueOf here also accepts 1e3.
		return token -> NumberArguments.parse("Double", Double::valueOf, token, min, max);
	}

	static double getDouble(CommandContext<?> context, String name) {
		return (Double) context.arguments().get(name);
	}
}
