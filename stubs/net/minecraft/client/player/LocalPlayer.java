// Stand-in for the host (Minecraft/Fabric), not the host: the client player; records sounds.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.*;

public class LocalPlayer extends Player {
    public static final PlayerSkin STEVE = new PlayerSkin(Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png"), PlayerModelType.WIDE);
    public PlayerSkin skin = STEVE;
    public LocalPlayer(ClientLevel level, String name) { super(level, name); }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) Minecraft.getInstance().sounds.add(new Minecraft.PlayedSound(sound, volume, pitch));
    }
}
