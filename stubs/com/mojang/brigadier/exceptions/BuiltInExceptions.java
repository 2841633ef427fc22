// Stand-in for the host (Minecraft/Fabric), not the host: Brigadier's own error messages.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * Brigadier defines many more built-in error types; this stub has only these eight, with
 * Brigadier's message texts.
 */
public class BuiltInExceptions {
    private static SimpleCommandExceptionType s(String m) { return new SimpleCommandExceptionType(new LiteralMessage(m)); }
    private static DynamicCommandExceptionType d(String f) { return new DynamicCommandExceptionType(a -> new LiteralMessage(String.format(f, a))); }
    private static Dynamic2CommandExceptionType d2(String f) { return new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format(f, a, b))); }
    private final Dynamic2CommandExceptionType intLow = d2("Integer must not be less than %2$s, found %1$s"), intHigh = d2("Integer must not be more than %2$s, found %1$s");
    private final DynamicCommandExceptionType literalIncorrect = d("Expected literal %s"), invalidInt = d("Invalid integer '%s'");
    private final SimpleCommandExceptionType expectedInt = s("Expected integer"), unknownCommand = s("Unknown command"),
            unknownArgument = s("Incorrect argument for command"), separator = s("Expected whitespace to end one argument, but found trailing data");

    public Dynamic2CommandExceptionType integerTooLow() { return intLow; }
    public Dynamic2CommandExceptionType integerTooHigh() { return intHigh; }
    public DynamicCommandExceptionType literalIncorrect() { return literalIncorrect; }
    public SimpleCommandExceptionType readerExpectedInt() { return expectedInt; }
    public DynamicCommandExceptionType readerInvalidInt() { return invalidInt; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return unknownCommand; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return unknownArgument; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return separator; }
}
