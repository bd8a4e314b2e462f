// Stand-in for Mojang brigadier's com.mojang.brigadier.arguments.IntegerArgumentType (an int within a range).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum, maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int value = reader.readInt();
        if (value < minimum || value > maximum) {
            reader.setCursor(start);
            // The text matches brigadier's too-low and too-high integer errors, but it comes from
            // reader.error rather than brigadier's built-in exception types.
            throw reader.error("Integer must not be " + (value < minimum ? "less than " + minimum : "more than " + maximum) + ", found " + value);
        }
        return value;
    }
}
