// Stand-in for the host (Minecraft/Fabric), not the host: the source and parsed arguments of one run.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command) {
        this.source = source; this.input = input; this.arguments = arguments; this.command = command;
    }

    public S getSource() { return source; }
    public Command<S> getCommand() { return command; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object r = arguments.get(name);
        if (r == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // Only int is boxed here; Brigadier boxes every primitive class, so double.class fails
        // only in this stub.
        Class<?> box = clazz == int.class ? Integer.class : clazz;
        if (!box.isInstance(r)) throw new IllegalArgumentException("Argument '" + name + "' is defined as " + r.getClass().getSimpleName() + ", not " + clazz);
        return (V) r;
    }
}
