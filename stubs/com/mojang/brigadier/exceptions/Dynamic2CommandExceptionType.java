// Stand-in for the host (Minecraft/Fabric), not the host: an error whose message is made from two values.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.Message;

public class Dynamic2CommandExceptionType implements CommandExceptionType {
    public interface Function { Message apply(Object a, Object b); }
    private final Function function;
    public Dynamic2CommandExceptionType(Function f) { function = f; }
    public CommandSyntaxException create(Object a, Object b) { return new CommandSyntaxException(this, function.apply(a, b)); }
    public CommandSyntaxException createWithContext(StringReader r, Object a, Object b) { return new CommandSyntaxException(this, function.apply(a, b), r.getString(), r.getCursor()); }
}
