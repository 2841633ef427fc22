// Stand-in for the host (Minecraft/Fabric), not the host: a plain message.
package com.mojang.brigadier;

public record LiteralMessage(String getString) implements Message {
    @Override public String toString() { return getString; }
}
