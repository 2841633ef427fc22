// Stand-in for the host (Minecraft/Fabric), not the host: the few dimension-type values the stand-in uses (sky light, ceiling, fixed time).
package net.minecraft.world.level.dimension;

import com.google.gson.JsonObject;
import java.util.OptionalLong;

public record DimensionType(boolean hasSkyLight, boolean hasCeiling, OptionalLong fixedTime) {
    public boolean hasFixedTime() { return fixedTime.isPresent(); }
    /** From a data/<ns>/dimension_type/<id>.json object. */
    public static DimensionType fromJson(JsonObject t) {
        return new DimensionType(!t.has("has_skylight") || t.get("has_skylight").getAsBoolean(), t.has("has_ceiling") && t.get("has_ceiling").getAsBoolean(),
                t.has("fixed_time") ? OptionalLong.of(t.get("fixed_time").getAsLong()) : OptionalLong.empty());
    }
}
