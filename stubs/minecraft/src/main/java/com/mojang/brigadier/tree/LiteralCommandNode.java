// Stand-in for Mojang brigadier's com.mojang.brigadier.tree.LiteralCommandNode (a fixed word).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    /** True when the next word of the input is this literal. */
    public boolean matches(StringReader reader) {
        int end = reader.getCursor() + literal.length();
        String s = reader.getString();
        return s.startsWith(literal, reader.getCursor()) && (end == s.length() || s.charAt(end) == ' ');
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        // Brigadier reports "Expected literal" with the word here instead of this message.
        if (!matches(reader)) throw reader.error("Incorrect argument for command");
        reader.setCursor(reader.getCursor() + literal.length());
    }
}
