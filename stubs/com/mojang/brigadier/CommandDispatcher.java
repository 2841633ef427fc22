// Stand-in for the host (Minecraft/Fabric), not the host: the command tree: register, parse a typed line, run it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.*;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();
    public void register(LiteralArgumentBuilder<S> command) { root.addChild(command.build()); }
    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }
    public ParseResults<S> parse(String input, S source) { return parseNodes(root, new StringReader(input), new CommandContextBuilder<>(source)); }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> soFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(soFar.getSource())) continue;
            CommandContextBuilder<S> ctx = soFar.copy();
            StringReader r = new StringReader(original);
            try {
                child.parse(r, ctx);
                if (r.canRead() && r.peek() != ' ') throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(r);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            ctx.withNode(child.getCommand());
            if (r.canRead(child.getRedirect() == null ? 2 : 1)) {
                r.skip();
                // Continues into the same builder, whereas Brigadier gives a redirect its own
                // child context.
                potentials.add(parseNodes(child.getRedirect() != null ? child.getRedirect() : child, r, ctx));
            } else {
                potentials.add(new ParseResults<>(ctx, r, Map.of()));
            }
        }
        if (!potentials.isEmpty()) {
            potentials.sort(Comparator.comparing((ParseResults<S> p) -> p.reader().canRead()).thenComparing(p -> !p.exceptions().isEmpty()));
            return potentials.get(0);
        }
        return new ParseResults<>(soFar, original, errors);
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader r = parse.reader();
        if (r.canRead()) {
            if (parse.exceptions().size() == 1) throw parse.exceptions().values().iterator().next();
            if (!parse.context().hasNodes()) throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(r);
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(r);
        }
        CommandContext<S> ctx = parse.context().build(r.getString());
        if (ctx.getCommand() == null) throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(r);
        // Runs only the last node's command, following no redirect or fork chain and calling no
        // result consumer, unlike Brigadier.
        return ctx.getCommand().run(ctx);
    }
}
