// Stand-in for the host (Minecraft/Fabric), not the host: a message text.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
