// Stand-in for the host (Minecraft/Fabric), not the host: client options.
package net.minecraft.client;

public class Options {
    public String languageCode = "ru_ru"; // the player Dev plays in Russian (`lang en_us` switches)
}
