// Stand-in for the host (Minecraft/Fabric), not the host: the main entrypoint interface the host calls after loading.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
