// Stand-in for the host (Minecraft/Fabric), not the host: a cursor over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;
    public StringReader(String s) { string = s; }
    public StringReader(StringReader other) { string = other.string; cursor = other.cursor; }
    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int c) { cursor = c; }
    public String getRemaining() { return string.substring(cursor); }
    public boolean canRead(int n) { return cursor + n <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) skip();
        String n = string.substring(start, cursor);
        if (n.isEmpty()) throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerExpectedInt().createWithContext(this);
        try { return Integer.parseInt(n); } catch (NumberFormatException e) {
            cursor = start;
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidInt().createWithContext(this, n);
        }
    }
    /**
     * Brigadier accepts only ASCII letters, digits and _-.+ here; this stub also takes any Unicode
     * letter or digit, ':' and '/'.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && (Character.isLetterOrDigit(peek()) || "_-.+:/".indexOf(peek()) >= 0)) skip();
        return string.substring(start, cursor);
    }
}
