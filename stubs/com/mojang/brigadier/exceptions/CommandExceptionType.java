// Stand-in for the host (Minecraft/Fabric), not the host: a kind of command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {}
