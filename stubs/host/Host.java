// Stand-in for the host (Minecraft/Fabric), not the host: boots the server once and runs lines as the player "Dev" (used by the console and tests).
package host;

import java.util.*;
import java.util.function.Function;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;

public final class Host {
    public static MinecraftServer server;
    public static Function<Component, String> display = net.minecraft.util.StringDecomposer::getPlainText; // the client's path to glyphs: the mod's language applies
    static final String HELP = "/command | tick N | use | useon X Y Z | interact T | attack T | break X Y Z | block X Y Z | click SLOT [BUTTON] | close | sneak | select N"
            + " | swap | move FORWARD STRAFE | respawn | where | screen | sclick X Y | sclose | lang CODE   (T: nearest, an entity type id or a UUID)";

    public static synchronized MinecraftServer boot() {
        if (server != null) return server;
        try {
            Main.loadMod();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Loading the mod", e);
        }
        Minecraft.getInstance();
        server = new MinecraftServer();
        ServerLevel level = server.overworld();
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) level.setBlock(new BlockPos(x, -61, z), Blocks.STONE.defaultBlockState(), 3);
        server.getPlayerList().login("Dev", level, new Vec3(0.5, -60, 0.5));
        join();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        return server;
    }

    public static ServerPlayer player() { return server.getPlayerList().getPlayerByName("Dev"); }
    private static ServerPlayer joined;

    /** The client joins again after a respawn or a change of level, as the game does. */
    private static void join() {
        Minecraft mc = Minecraft.getInstance();
        if (player() != joined || mc.level == null || mc.level.dimension() != joined.level().dimension()) mc.joinWorld(joined = player());
        net.fabricmc.fabric.api.attachment.v1.AttachmentTarget.sync(joined, mc.player);
    }

    public static void tick(int n) {
        for (int i = 0; i < n; i++) { server.tickServer(); join(); Minecraft.getInstance().tick(); }
    }

    private static BlockPos pos(String[] a) { return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])); }

    public static List<String> run(String line) {
        boot();
        ServerPlayer p = player();
        Minecraft mc = Minecraft.getInstance();
        int seen = p.messages.size();
        AbstractContainerMenu menuBefore = p.containerMenu;
        Screen screenBefore = mc.screen;
        List<String> out = new ArrayList<>();
        String[] a = line.trim().split("\\s+");
        InteractionHand hand = InteractionHand.MAIN_HAND;
        try {
            switch (a[0]) {
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "use" -> {
                    if (mc.level != null && mc.player != null) { // the game runs use on the client too
                        mc.player.setItemInHand(hand, p.getMainHandItem().copy());
                        p.getMainHandItem().getItem().use(mc.level, mc.player, hand);
                    }
                    p.gameMode.useItem(p, p.level(), p.getMainHandItem(), hand);
                }
                case "useon" -> p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), hand,
                        new BlockHitResult(Vec3.atCenterOf(pos(a)).add(0, 0.5, 0), Direction.UP, pos(a), false));
                case "interact" -> p.interactOn(target(p, a), hand);
                case "attack" -> p.attack(target(p, a));
                case "break" -> p.gameMode.destroyBlock(pos(a));
                case "click" -> {
                    if (p.containerMenu == p.inventoryMenu) out.add("(no open menu)");
                    else p.containerMenu.clicked(Integer.parseInt(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 0, ContainerInput.PICKUP, p);
                }
                case "close" -> p.closeContainer();
                case "sneak" -> p.setShiftKeyDown(!p.isShiftKeyDown());
                case "select" -> p.getInventory().setSelectedSlot(Integer.parseInt(a[1]));
                case "swap" -> { // the key that swaps the main and the off hand
                    ItemStack off = p.getOffhandItem();
                    p.setItemInHand(InteractionHand.OFF_HAND, p.getMainHandItem());
                    p.setItemInHand(hand, off);
                }
                case "move" -> { // the movement keys, held until changed: -1..1 forward (back) and strafe left (right)
                    p.zza = Math.clamp(Float.parseFloat(a[1]), -1, 1);
                    p.xxa = Math.clamp(Float.parseFloat(a[2]), -1, 1);
                    p.setLastClientInput(new Input(p.zza > 0, p.zza < 0, p.xxa > 0, p.xxa < 0, false, p.isShiftKeyDown(), false));
                }
                case "respawn" -> {
                    if (p.isAlive()) out.add("(not dead)");
                    else server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
                }
                case "screen" -> { if (mc.screen == null) out.add("(no screen)"); }
                case "sclick" -> mc.screen.mouseClicked(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0);
                case "sclose" -> mc.screen.onClose();
                case "lang" -> mc.setLanguage(a[1]);
                case "block" -> { // the block there, the redstone signal it gives and whether it is powered
                    BlockPos b = pos(a);
                    int sig = 0;
                    for (Direction d : Direction.values()) sig = Math.max(sig, p.level().getSignal(b, d));
                    out.add(BuiltInRegistries.BLOCK.getKey(p.level().getBlockState(b).getBlock()) + " signal " + sig + (p.level().hasNeighborSignal(b) ? " powered" : ""));
                }
                case "where" -> out.add(p.level().dimension().identifier() + " " + p.blockPosition().toShortString() + " health " + p.getHealth());
                case "help" -> out.add(HELP);
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown action: " + a[0] + " (try help)");
                    server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), line.trim());
                }
            }
        } catch (RuntimeException e) {
            out.add("(error: " + e + ")");
        }
        join();
        ServerPlayer now = player();
        for (ServerPlayer.Message m : now.messages.subList(Math.min(seen, now.messages.size()), now.messages.size())) {
            if (m.kind().equals("chat")) mc.gui.chat.add(m.text());
            if (m.kind().equals("overlay")) mc.gui.setOverlayMessage(m.text(), false);
            out.add((m.kind().equals("chat") ? "" : "[" + m.kind() + "] ") + display.apply(m.text()));
        }
        if (!now.isAlive()) out.add("[death] You died! Type respawn.");
        if (now.containerMenu != now.inventoryMenu && (now.containerMenu != menuBefore || a[0].equals("click"))) out.addAll(menuLines(now));
        if (mc.screen != null && (mc.screen != screenBefore || a[0].startsWith("sc"))) out.addAll(screenLines(mc.screen));
        return out;
    }

    public static List<String> screenLines(Screen sc) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        sc.extractRenderStateWithTooltipAndSubtitles(g, -1, -1, 0);
        List<String> out = new ArrayList<>(List.of("[screen] " + sc.getClass().getSimpleName()));
        g.texts.stream().sorted(Comparator.comparingInt(GuiGraphicsExtractor.Text::y).thenComparingInt(GuiGraphicsExtractor.Text::x))
                .forEach(t -> out.add("  (" + t.x() + "," + t.y() + ") " + t.text()));
        return out;
    }

    public static List<String> menuLines(ServerPlayer p) {
        List<String> out = new ArrayList<>(List.of("[menu] " + (p.menuTitle == null ? "" : display.apply(p.menuTitle))));
        for (int i = 0; i < p.containerMenu.slots.size(); i++) {
            Slot s = p.containerMenu.slots.get(i);
            if (s.container != p.getInventory() && !s.getItem().isEmpty())
                out.add("  " + i + ": " + s.getItem().getCount() + " " + display.apply(s.getItem().getHoverName()));
        }
        return out;
    }

    private static Entity target(ServerPlayer p, String[] a) {
        String t = a.length > 1 ? a[1] : "nearest";
        return p.level().getEntities((Entity) null, p.getBoundingBox().inflate(64), e -> e != p && e.isAlive()
                        && (t.equals("nearest") || e.getStringUUID().equals(t) || BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString().equals(t)))
                .stream().min(Comparator.comparingDouble(e -> e.distanceToSqr(p))).orElseThrow(() -> new IllegalArgumentException("no entity " + t));
    }
}
