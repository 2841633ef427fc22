// Stand-in for the host (Minecraft/Fabric), not the host: the outcome of parsing a line: context so far, where reading stopped, errors per node.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

/**
 * Accessors drop Brigadier's get prefix.
 */
public record ParseResults<S>(CommandContextBuilder<S> context, StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions) {}
