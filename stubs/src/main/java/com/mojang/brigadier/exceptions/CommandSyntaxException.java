// Stand-in for brigadier's syntax error: a message plus where in the input it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

import org.jetbrains.annotations.Nullable;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final @Nullable String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, @Nullable String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public static CommandSyntaxException at(StringReader reader, String text) {
        return new CommandSyntaxException(new LiteralMessage(text), reader.getString(), reader.getCursor());
    }

    public Message getRawMessage() {
        return message;
    }

    public @Nullable String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    /** Where the error is, as the game shows it: up to ten characters before it, the rest, then the marker. */
    public @Nullable String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        return (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10)) + "<--[HERE]";
    }
}
