// Stand-in for the host (Minecraft/Fabric), not the host: the synced value kinds.
package net.minecraft.network.syncher;


/**
 * Unlike the game's serializers, these hold no codec for sending values.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Long> LONG = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {};
    private EntityDataSerializers() {}
}
