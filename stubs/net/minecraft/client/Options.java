// Stand-in for the host (Minecraft/Fabric), not the host: client options.
package net.minecraft.client;

public class Options {
    public String languageCode = "en_us";
}
