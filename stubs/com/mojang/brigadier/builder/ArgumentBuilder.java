// Stand-in for the host (Minecraft/Fabric), not the host: builds a command node with children, requirement, command, redirect.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final RootCommandNode<S> arguments = new RootCommandNode<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;
    private CommandNode<S> target;
    protected abstract T getThis();
    public abstract CommandNode<S> build();

    public T then(ArgumentBuilder<S, ?> child) {
        if (target != null) throw new IllegalStateException("Cannot add children to a redirected node");
        arguments.addChild(child.build());
        return getThis();
    }
    public T executes(Command<S> c) { command = c; return getThis(); }
    public Command<S> getCommand() { return command; }
    public T requires(Predicate<S> r) { requirement = r; return getThis(); }
    public Predicate<S> getRequirement() { return requirement; }
    /**
     * Redirecting a builder that already has children is allowed in this stub, unlike Brigadier,
     * which throws IllegalStateException.
     */
    public T redirect(CommandNode<S> t) { target = t; return getThis(); }
    public CommandNode<S> getRedirect() { return target; }

    protected <N extends CommandNode<S>> N addChildrenTo(N node) {
        for (CommandNode<S> c : arguments.getChildren()) node.addChild(c);
        return node;
    }
}
