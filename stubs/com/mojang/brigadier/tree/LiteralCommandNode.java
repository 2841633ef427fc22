// Stand-in for the host (Minecraft/Fabric), not the host: a fixed word of a command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        super(command, requirement, redirect);
        this.literal = literal;
    }
    @Override public String getName() { return literal; }
    @Override public void parse(StringReader r, CommandContextBuilder<S> ctx) throws CommandSyntaxException {
        int start = r.getCursor();
        if (r.canRead(literal.length()) && r.getString().startsWith(literal, start)) {
            int end = start + literal.length();
            // A match does not record this node in ctx here, unlike Brigadier, whose parse calls
            // withNode on the context builder.
            if (end == r.getString().length() || r.getString().charAt(end) == ' ') { r.setCursor(end); return; }
        }
        throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.literalIncorrect().createWithContext(r, literal);
    }
}
