// Stand-in for the host (Minecraft/Fabric), not the host: an error whose message is made from one value.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.Message;
import java.util.function.Function;

public class DynamicCommandExceptionType implements CommandExceptionType {
    private final Function<Object, Message> function;
    public DynamicCommandExceptionType(Function<Object, Message> f) { function = f; }
    public CommandSyntaxException create(Object a) { return new CommandSyntaxException(this, function.apply(a)); }
    public CommandSyntaxException createWithContext(StringReader r, Object a) { return new CommandSyntaxException(this, function.apply(a), r.getString(), r.getCursor()); }
}
