// Stand-in for the host (Minecraft/Fabric), not the host: the client: HUD, player, level, screen, tick.
package net.minecraft.client;

import java.util.*;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.locale.Language;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static @Nullable Minecraft instance;
    public record PlayedSound(SoundEvent sound, float volume, float pitch) {}
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable Screen screen;
    /**
     * Fixed GUI size in this stub; the game derives the scaled size from the window and the GUI
     * scale.
     */
    public int guiWidth = 427, guiHeight = 240;
    private @Nullable EntityRenderDispatcher renderers;
    private Minecraft() { setLanguage(options.languageCode); }
    public static synchronized Minecraft getInstance() { return instance == null ? instance = new Minecraft() : instance; }

    public void setLanguage(String code) {
        options.languageCode = code;
        Language.inject(ClientLanguage.loadFrom(List.of("en_us", code)));
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return renderers == null ? renderers = new EntityRenderDispatcher() : renderers; }

    public void setScreen(@Nullable Screen s) {
        if (screen != null) screen.removed();
        screen = s;
        if (s != null) s.init(guiWidth, guiHeight);
    }

    public void joinWorld(Player p) {
        level = new ClientLevel(p.level().dimension());
        player = new LocalPlayer(level, p.getName().getString());
        player.snapTo(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
        level.addFreshEntity(player);
    }

    public void tick() {
        if (screen != null) screen.tick();
        // Only END_CLIENT_TICK fires here; with Fabric, START_CLIENT_TICK also fires at the start
        // of each client tick.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
