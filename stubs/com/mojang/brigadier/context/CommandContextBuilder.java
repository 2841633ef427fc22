// Stand-in for the host (Minecraft/Fabric), not the host: collects what parsing found so far.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.HashMap;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, Object> arguments = new HashMap<>();
    private Command<S> command;
    private int nodes;
    public CommandContextBuilder(S source) { this.source = source; }
    public S getSource() { return source; }
    public void withArgument(String name, Object value) { arguments.put(name, value); }
    /**
     * Brigadier records the node and its range here; this stub keeps only the command and a count.
     */
    public void withNode(Command<S> c) { command = c; nodes++; }
    public boolean hasNodes() { return nodes > 0; }
    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> c = new CommandContextBuilder<>(source);
        c.arguments.putAll(arguments); c.nodes = nodes; c.command = command;
        return c;
    }
    public CommandContext<S> build(String input) { return new CommandContext<>(source, input, Map.copyOf(arguments), command); }
}
