// Stand-in for the host (Minecraft/Fabric), not the host: a named pipeline.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
