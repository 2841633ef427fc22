// Stand-in for the host (Minecraft/Fabric), not the host: a command parse or run error, with where in the line it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();
    private final Message message;
    private final String input;
    private final int cursor;
    public CommandSyntaxException(CommandExceptionType type, Message message) { this(type, message, null, -1); }
    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // Stack traces are never filled; Brigadier fills them unless ENABLE_COMMAND_STACK_TRACES
        // is off.
        super(message.getString(), null, false, false);
        this.message = message; this.input = input; this.cursor = cursor;
    }

    @Override public String getMessage() {
        String c = getContext();
        return c == null ? message.getString() : message.getString() + " at position " + cursor + ": " + c;
    }
    public Message getRawMessage() { return message; }
    /** Up to ten characters before the error position, then "<--[HERE]". */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        return (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
    }
}
