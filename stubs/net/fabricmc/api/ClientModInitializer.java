// Stand-in for the host (Minecraft/Fabric), not the host: the client entrypoint interface the host calls after the main one.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
