// Stand-in for the parsing shared by Brigadier's number argument types.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Function;

interface NumberArguments {
	static <T extends Comparable<T>> T parse(String kind, Function<String, T> parser, String token, T min, T max)
			throws CommandSyntaxException {
		T value;
		try {
			value = parser.apply(token);
			if (value instanceof Double number && number.isNaN()) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException e) {
			// Brigadier reports "Expected integer" or "Invalid integer '<token>'" (likewise for
			// double), with no found part.
			throw new CommandSyntaxException("Expected " + kind.toLowerCase() + ", found '" + token + "'");
		}
		boolean low = value.compareTo(min) < 0;
		if (low || value.compareTo(max) > 0) {
			throw new CommandSyntaxException(kind + " must not be " + (low ? "less than " + min : "more than " + max) + ", found " + value);
		}
		return value;
	}
}
