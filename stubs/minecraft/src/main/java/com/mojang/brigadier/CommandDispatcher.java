// Stand-in for Mojang brigadier's com.mojang.brigadier.CommandDispatcher: registers command trees (merging nodes of
// the same name) and parses and runs a command line against them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Parses the whole line (no leading slash) and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parsed<S> parsed = parse(root, new StringReader(input), source, new HashMap<>());
        Command<S> command = parsed.node.getCommand();
        if (command == null)
            throw new CommandSyntaxException(() -> "Unknown or incomplete command", input, parsed.cursor);
        return command.run(new CommandContext<>(source, input, parsed.arguments));
    }

    private record Parsed<S>(CommandNode<S> node, Map<String, Object> arguments, int cursor) {
    }

    /** Depth first; a child that fails further down gives way to its siblings, else the last error is thrown. */
    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) return new Parsed<>(node, arguments, reader.getCursor());
        CommandSyntaxException error = null;
        for (CommandNode<S> child : relevant(node, reader)) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            Map<String, Object> a = new HashMap<>(arguments);
            try {
                child.parse(r, a);
                if (r.canRead()) {
                    if (r.peek() != ' ') throw r.error("Expected whitespace to end one argument, but found trailing data");
                    r.skip();
                }
                return parse(child, r, source, a);
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        if (error != null) throw error;
        throw reader.error(node == root ? "Unknown command" : "Incorrect argument for command");
    }

    /** A literal matching the next word wins; otherwise every argument child is tried. */
    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(reader)) return List.of(child);
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }
}
