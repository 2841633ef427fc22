// Stand-in for the host (Minecraft/Fabric), not the host: camera state.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {}
