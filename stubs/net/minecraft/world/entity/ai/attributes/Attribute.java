// Stand-in for the host (Minecraft/Fabric), not the host: an attribute kind (max health, speed ...) with its default and range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    protected Attribute(String descriptionId, double defaultValue) { this.descriptionId = descriptionId; this.defaultValue = defaultValue; }
    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double v) { return v; }
    public String getDescriptionId() { return descriptionId; }
}
