// Stand-in for Mojang brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException (a command that failed to
// parse or run), with brigadier's "at position N: ...<--[HERE]" message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        // No stack trace is ever recorded here; brigadier records one unless its
        // ENABLE_COMMAND_STACK_TRACES flag is turned off.
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public Message getRawMessage() {
        return message;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return message.getString();
        int c = Math.min(input.length(), cursor);
        return message.getString() + " at position " + cursor + ": "
                + (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
    }
}
