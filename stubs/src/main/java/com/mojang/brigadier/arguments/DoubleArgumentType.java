// Stand-in for Mojang's Brigadier (com.mojang.brigadier): a double argument with an inclusive range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double min;
    private final double max;

    private DoubleArgumentType(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String token) throws CommandSyntaxException {
        try {
            double value = Double.parseDouble(token);
            if (Double.isNaN(value)) {
                throw new NumberFormatException();
            }
            if (value < min || value > max) {
                throw new CommandSyntaxException("Double must not be "
                    + (value < min ? "less than " + min : "more than " + max) + ", found " + value);
            }
            return value;
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected double, found '" + token + "'");
        }
    }
}
