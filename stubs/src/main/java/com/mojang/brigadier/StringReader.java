// Stand-in for brigadier's string reader.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /**
     * Reads up to the next space, whereas brigadier reads only digits, letters, _, -, . and + and
     * stops at any other character.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') skip();
        return string.substring(start, cursor);
    }

    /**
     * Takes the whole word, so 5x fails here, whereas brigadier would stop after the 5.
     */
    public long readLong() throws CommandSyntaxException {
        int start = cursor;
        String text = readUnquotedString();
        if (text.isEmpty()) throw CommandSyntaxException.at(this, "Expected long");
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw CommandSyntaxException.at(this, "Invalid long '" + text + "'");
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String text = readUnquotedString();
        if (text.isEmpty()) throw CommandSyntaxException.at(this, "Expected bool");
        if (text.equals("true")) return true;
        if (text.equals("false")) return false;
        cursor = start;
        throw CommandSyntaxException.at(this, "Invalid bool, expected true or false but found '" + text + "'");
    }
}
