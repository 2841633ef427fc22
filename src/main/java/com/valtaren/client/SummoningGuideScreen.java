/*
 * Shows a paged in-game guide on the book texture, built from lists of drawable elements that are
 * stacked down each page. buildPages fills `pages` once per language, and extractRenderState draws
 * only the current page, moving down by each element's height. Item slots record the stack under
 * the cursor in `hovered` during drawing, and its tooltip is queued after the page is done. Page
 * buttons clamp the index and hide themselves at either end. Figures draw live entity models from
 * dummies that are created on first use and kept per entity type.
 */
package com.valtaren.client;

import com.valtaren.ValtaRen;
import com.valtaren.ereshkigal.EreshkigalEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.PageButton;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * The in-game guide, drawn on the vanilla book texture (192×192 book.png), with
 * pages turned by the vanilla PageButton widgets. Entries show live entity
 * models, item rows and 3×3 crafting grids.
 */
public class SummoningGuideScreen extends Screen {
    /**
     * Book background, copied as a 192×192 region out of a 256×256 sheet in extractBackground.
     */
    private static final Identifier BOOK =
            Identifier.withDefaultNamespace("textures/gui/book.png");
    /**
     * W is the on-screen book width, used to centre the book; TEXT_W is the text column width,
     * used for wrapping text and for centring titles, rows and figures.
     */
    private static final int W = 192, TEXT_W = 114;
    /**
     * ARGB colours with full alpha: body text, secondary text, and titles and labels.
     */
    private static final int INK = 0xFF3B2A1A, MUTED = 0xFF6B5A48, TITLE = 0xFF5A1E78;

    /**
     * One inner list per page, drawn top to bottom in list order; the page number and turning
     * depend on its size.
     */
    private final List<List<El>> pages = new ArrayList<>();
    /**
     * One dummy entity per type, created the first time a Figure is drawn and reused on every
     * later frame. It is not cleared when the pages are rebuilt, so rebuilt Figures keep using the
     * same dummies.
     */
    private final Map<EntityType<?>, LivingEntity> dummies = new HashMap<>();
    /**
     * Zero-based index into pages, kept in range by turn.
     */
    private int page = 0;
    private PageButton fwd, back;
    /**
     * Cleared at the start of each frame, set by slot while drawing, and read once the page has
     * been drawn.
     */
    private @Nullable ItemStack hovered;

    /**
     * Pages are built once here; init can run again on resize but does not rebuild them.
     */
    public SummoningGuideScreen() {
        super(Component.translatable("item.valtaren.summoning_guide"));
        buildPages();
    }

    /**
     * Turns a short key into a translatable component under the guide's key prefix, e.g.
     * "cover.title" becomes "guide.valtaren.cover.title".
     */
    private static Component t(String key) {
        return Component.translatable("guide.valtaren." + key);
    }

    /**
     * One-item stack for showing in a slot.
     */
    private static ItemStack st(net.minecraft.world.item.Item i) {
        return new ItemStack(i);
    }

    /**
     * Stack with a count, so the slot shows that number as its decoration.
     */
    private static ItemStack st(net.minecraft.world.item.Item i, int n) {
        return new ItemStack(i, n);
    }

    /**
     * Appends to pages instead of replacing them, so a caller that builds again must clear the
     * list first. The order of the adds is the page order: the cover is page 0, and 16 pages are
     * added in all.
     */
    private void buildPages() {
        // Called again whenever the guide language is cycled, so cached text
        // layouts are dropped and recomputed.
        pages.add(List.of(
                new Title(t("cover.title")), new Gap(4),
                new Row(null, List.of(st(ValtaRen.CIRCLE_FRAGMENT_ITEM)), false),
                new Gap(4),
                new Text(t("cover.text")), new Gap(6),
                new Text(t("cover.note"), MUTED)));

        // Grid pattern rows are read per character through the key map; the result slot shows a
        // stack of 9.
        pages.add(List.of(
                new Title(t("circle.title")), new Gap(4),
                new Grid(new String[]{"RLR", "LAL", "RLR"},
                        Map.of('R', Items.REDSTONE, 'L', Items.LAPIS_LAZULI,
                                'A', Items.AMETHYST_SHARD),
                        st(ValtaRen.CIRCLE_FRAGMENT_ITEM, 9)),
                new Gap(6),
                new Text(t("circle.text"))));

        pages.add(List.of(
                new Title(t("ritual.title")), new Gap(4),
                new Text(t("ritual.text"))));

        // The figure is 62 px tall; that one value sets both the space kept on the page and the
        // model's size.
        pages.add(List.of(
                new Title(net.minecraft.network.chat.Component
                        .translatable("entity.valtaren.king_protea")),
                new Figure(ValtaRen.KING_PROTEA, 62),
                new Row(t("catalyst"), List.of(st(Items.GHAST_TEAR)), false),
                new Gap(3),
                new Text(t("protea.text"))));

        // A potion stack carrying strong-healing contents, so the slot draws and names that potion
        // rather than a plain bottle.
        net.minecraft.world.item.ItemStack heal =
                net.minecraft.world.item.alchemy.PotionContents.createItemStack(
                        Items.POTION,
                        net.minecraft.world.item.alchemy.Potions.STRONG_HEALING);
        pages.add(List.of(
                new Title(net.minecraft.network.chat.Component
                        .translatable("entity.valtaren.frankenstein")),
                new Figure(ValtaRen.FRANKENSTEIN, 62),
                new Row(t("catalyst"), List.of(heal), false),
                new Gap(3),
                new Text(t("frank.text"))));

        // The catalyst is shown as three separate chain slots joined by "+", not as one stack with
        // a count.
        pages.add(List.of(
                new Title(net.minecraft.network.chat.Component
                        .translatable("entity.valtaren.medusa")),
                new Figure(ValtaRen.MEDUSA, 62),
                new Row(t("catalyst"),
                        List.of(st(Items.IRON_CHAIN), st(Items.IRON_CHAIN), st(Items.IRON_CHAIN)),
                        false),
                new Gap(3),
                new Text(t("medusa.text"))));

        pages.add(List.of(
                new Title(net.minecraft.network.chat.Component
                        .translatable("entity.valtaren.ereshkigal")),
                new Figure(ValtaRen.ERESHKIGAL, 62),
                new Gap(3),
                new Text(t("eresh.text"))));

        pages.add(List.of(
                new Title(t("vessel.title")), new Gap(2),
                new Row(t("vessel.step1"), List.of(st(Items.CLAY, 2),
                        st(ValtaRen.SCULPTOR_CHISEL)), false),
                new Gap(4),
                new Row(t("vessel.step2"), List.of(st(Items.SOUL_LANTERN, 4)), false),
                new Gap(4),
                new Text(t("vessel.text"))));

        // A row with no label: three centred slots, the vial stack showing a count of 30.
        pages.add(List.of(
                new Title(t("kur.title")), new Gap(2),
                new Row(null, List.of(st(ValtaRen.RITUAL_KNIFE), st(ValtaRen.SOUL_VIAL, 30),
                        st(ValtaRen.SOUL_ALTAR_ITEM)), false),
                new Gap(3),
                new Text(t("kur.text"))));

        pages.add(List.of(
                new Title(t("kur.prison.title")), new Gap(3),
                new Text(t("kur.prison.text"))));

        pages.add(List.of(
                new Title(t("ult.title")), new Gap(3),
                new Text(t("ult.text"))));

        // Recipe rows (last argument true) start at the left edge, and the last stack in each is
        // the result after "=".
        pages.add(List.of(
                new Title(t("recipes.title")), new Gap(2),
                new Row(net.minecraft.network.chat.Component
                        .translatable("item.valtaren.command_book"),
                        List.of(st(Items.BOOK), st(ValtaRen.PROTEA_HEART), st(ValtaRen.COMMAND_BOOK)), true),
                new Gap(6),
                new Row(net.minecraft.network.chat.Component
                        .translatable("item.valtaren.medusa_book"),
                        List.of(st(Items.BOOK), st(Items.IRON_CHAIN), st(Items.ENDER_EYE),
                                st(ValtaRen.MEDUSA_BOOK)), true),
                new Gap(6),
                new Row(net.minecraft.network.chat.Component
                        .translatable("item.valtaren.protea_shears"),
                        List.of(st(Items.SHEARS), st(Items.GHAST_TEAR),
                                st(ValtaRen.PROTEA_SHEARS)), true),
                new Gap(6),
                new Row(net.minecraft.network.chat.Component
                        .translatable("item.valtaren.summoning_guide"),
                        List.of(st(Items.BOOK), st(Items.AMETHYST_SHARD),
                                st(ValtaRen.SUMMONING_GUIDE)), true)));

        // A Label puts the item name above a Grid, which has no label of its own; spaces in the
        // pattern are empty cells.
        pages.add(List.of(
                new Title(t("recipes.title")), new Gap(2),
                new Label(net.minecraft.network.chat.Component
                        .translatable("item.valtaren.sculptor_chisel")),
                new Grid(new String[]{"  I", " B ", "S  "},
                        Map.of('I', Items.IRON_INGOT, 'B', Items.BONE,
                                'S', Items.STICK), st(ValtaRen.SCULPTOR_CHISEL)),
                new Gap(6),
                new Row(net.minecraft.network.chat.Component
                        .translatable("block.valtaren.heal_lantern_lapis"),
                        List.of(st(Items.LAPIS_LAZULI, 4), st(Items.SOUL_LANTERN),
                                st(ValtaRen.HEAL_LANTERN_LAPIS_ITEM)), true)));

        pages.add(List.of(
                new Title(t("recipes.title")), new Gap(2),
                new Row(net.minecraft.network.chat.Component
                        .translatable("block.valtaren.heal_lantern_gold"),
                        List.of(st(Items.GOLD_INGOT, 4), st(Items.SOUL_LANTERN),
                                st(ValtaRen.HEAL_LANTERN_GOLD_ITEM)), true),
                new Gap(6),
                new Row(net.minecraft.network.chat.Component
                        .translatable("block.valtaren.heal_lantern_emerald"),
                        List.of(st(Items.EMERALD, 4), st(Items.SOUL_LANTERN),
                                st(ValtaRen.HEAL_LANTERN_EMERALD_ITEM)), true),
                new Gap(6),
                new Row(net.minecraft.network.chat.Component
                        .translatable("item.valtaren.ereshkigal_book"),
                        List.of(st(Items.BOOK), st(Items.CLAY_BALL),
                                st(Items.SOUL_TORCH), st(ValtaRen.ERESHKIGAL_BOOK)), true),
                new Gap(6),
                new Text(t("lantern.text"), MUTED)));

        pages.add(List.of(
                new Title(t("recipes.title")), new Gap(2),
                new Label(net.minecraft.network.chat.Component
                        .translatable("block.valtaren.soul_altar")),
                new Grid(new String[]{" L ", "BCB", "PPP"},
                        Map.of('L', Items.SOUL_LANTERN,
                                'B', Items.BONE_BLOCK,
                                'C', Items.CHISELED_POLISHED_BLACKSTONE,
                                'P', Items.POLISHED_BLACKSTONE_BRICKS),
                        st(ValtaRen.SOUL_ALTAR_ITEM)),
                new Gap(6),
                new Text(t("altar.text"), MUTED)));

        pages.add(List.of(
                new Title(t("recipes.title")), new Gap(2),
                new Label(net.minecraft.network.chat.Component
                        .translatable("item.valtaren.wedding_ring")),
                new Grid(new String[]{"NNN", "NDN", "NNN"},
                        Map.of('N', Items.GOLD_NUGGET, 'D', Items.DIAMOND),
                        st(ValtaRen.WEDDING_RING)),
                new Gap(6),
                new Text(t("ring.text"), MUTED)));
    }

    /**
     * Lays out the widgets around the book. Rebuilding the widgets on resize does not touch pages
     * or the current page.
     */
    @Override
    protected void init() {
        // top matches the y of 2 used by extractBackground, so the buttons line up with the
        // texture.
        int left = (width - W) / 2, top = 2;
        // The two bottom buttons are 98 + 4 + 98 = 200 px wide together, so (width - 200) / 2
        // centres the pair under the book.
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE,
                b -> onClose()).pos((width - 200) / 2, top + 196).width(98).build());
        // Cycles the language, updates the button's own text, then clears and rebuilds the pages
        // so every Text re-wraps. page is kept: each build adds the same number of pages, so it
        // stays in range.
        addRenderableWidget(Button.builder(langLabel(), b -> {
            ModLang.cycle();
            b.setMessage(langLabel());
            pages.clear();
            buildPages();
        }).pos((width - 200) / 2 + 102, top + 196).width(98).build());
        // fwd and back must be assigned before updateButtons runs, because it writes their
        // visibility.
        fwd = addRenderableWidget(new PageButton(left + 116, top + 157, true,
                b -> turn(1), true));
        back = addRenderableWidget(new PageButton(left + 43, top + 157, false,
                b -> turn(-1), true));
        // Sets the arrows for the current page, e.g. only the forward arrow on page 0.
        updateButtons();
    }

    /**
     * The prefix is chosen by whether ModLang reports English, followed by ModLang's label for the
     * active language.
     */
    private static Component langLabel() {
        return Component.literal((ModLang.english() ? "Language: " : "Язык: ") + ModLang.label());
    }

    /**
     * Clamps to 0 … size - 1. With 16 pages, turning forward from page 15 gives min(15, 16) = 15.
     * With no pages the upper bound is -1, and max brings it back to 0.
     */
    private void turn(int d) {
        page = Math.max(0, Math.min(pages.size() - 1, page + d));
        updateButtons();
    }

    /**
     * The forward arrow hides on the last page and the back arrow on the first.
     */
    private void updateButtons() {
        fwd.visible = page < pages.size() - 1;
        back.visible = page > 0;
    }

    /**
     * The game keeps running while the guide is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float a) {
        super.extractBackground(g, mouseX, mouseY, a);
        // The book is drawn at the same x as the content origin in extractRenderState, less 36, so
        // the text sits inside the page.
        g.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED,
                BOOK, (width - W) / 2, 2, 0f, 0f, W, 192, 256, 256);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float a) {
        super.extractRenderState(g, mouseX, mouseY, a);
        int left = (width - W) / 2, top = 2;
        // E.g. "3/16" on the third page. It is right-aligned, so its right edge stays at left +
        // 148 whatever its width.
        String num = (page + 1) + "/" + pages.size();
        g.text(font, num, left + W / 2 + 52 - font.width(num), top + 16, MUTED, false);
        // Without this reset a tooltip would remain after the cursor leaves a slot.
        hovered = null;
        // Content origin inside the page. Titles draw 10 px above the y they are given, so the
        // first title sits above this origin.
        int x = left + 36, y = top + 28;
        // Each element gets the y left by the ones before it, so a wrong height shifts everything
        // below it.
        for (El el : pages.get(page)) {
            el.draw(g, x, y, mouseX, mouseY);
            y += el.height();
        }
        // Tooltip for the item slot under the cursor, queued after the page is drawn.
        if (hovered != null) g.setTooltipForNextFrame(font, hovered, mouseX, mouseY);
    }

    /**
     * Contract for page content: height() must equal the vertical space draw uses, because the
     * render loop moves down by exactly that amount.
     */
    private interface El {
        int height();

        void draw(GuiGraphicsExtractor g, int x, int y, int mx, int my);
    }

    /**
     * Empty vertical space of h pixels; draws nothing.
     */
    private record Gap(int h) implements El {
        public int height() {
            return h;
        }

        public void draw(GuiGraphicsExtractor g, int x, int y, int mx, int my) {}
    }

    /**
     * Bold centred title. It reserves 12 px but draws 10 px above its y, so it overlaps the space
     * before it. E.g. a 60 px wide title in the 114 px column starts at x + 27.
     */
    private class Title implements El {
        final Component c;

        Title(Component c) {
            this.c = c;
        }

        public int height() {
            return 12;
        }

        public void draw(GuiGraphicsExtractor g, int x, int y, int mx, int my) {
            // Styles a copy, so the stored component stays unbolded for the next frame.
            Component bold = c.copy().withStyle(ChatFormatting.BOLD);
            g.text(font, bold, x + (TEXT_W - font.width(bold)) / 2, y - 10, TITLE, false);
        }
    }

    /**
     * Left-aligned single line in the title colour, 10 px tall; used to name the item above a
     * Grid.
     */
    private class Label implements El {
        final Component c;

        Label(Component c) {
            this.c = c;
        }

        public int height() {
            return 10;
        }

        public void draw(GuiGraphicsExtractor g, int x, int y, int mx, int my) {
            g.text(font, c, x, y, TITLE, false);
        }
    }

    /**
     * Wrapped paragraph with a colour, INK unless one is given.
     */
    private class Text implements El {
        final Component c;
        final int color;
        /**
         * Wrapped lines, filled on the first call to lines(), which may come from height or from
         * draw. They are dropped only when the pages are rebuilt.
         */
        @Nullable List<FormattedCharSequence> lines;

        Text(Component c) {
            this(c, INK);
        }

        Text(Component c, int color) {
            this.c = c;
            this.color = color;
        }

        List<FormattedCharSequence> lines() {
            // Wraps to TEXT_W using the screen font, so this must not run before the screen has
            // its font.
            if (lines == null) lines = font.split(c, TEXT_W);
            return lines;
        }

        public int height() {
            // 9 px per line, e.g. five wrapped lines take 45 px.
            return lines().size() * 9;
        }

        public void draw(GuiGraphicsExtractor g, int x, int y, int mx, int my) {
            int i = 0;
            for (FormattedCharSequence l : lines()) g.text(font, l, x, y + 9 * i++, color, false);
        }
    }

    /** 18 px item slot; remembers the stack under the cursor for the tooltip. */
    private void slot(GuiGraphicsExtractor g, ItemStack s, int x, int y, int mx, int my) {
        // Three fills make a bevel: a dark 18×18 square, a light square from (1,1) to the far
        // corner, then a mid-tone square from (1,1) to (17,17). This leaves a dark top and left
        // edge and a light bottom and right edge.
        g.fill(x, y, x + 18, y + 18, 0xFF8B7B66);
        g.fill(x + 1, y + 1, x + 18, y + 18, 0xFFE8DCC4);
        g.fill(x + 1, y + 1, x + 17, y + 17, 0xFFC9B99C);
        // Empty stacks draw only the frame and never set hovered, so blank grid cells show no
        // tooltip.
        if (s.isEmpty()) return;
        g.item(s, x + 1, y + 1);
        g.itemDecorations(font, s, x + 1, y + 1);
        // Bounds are half-open, so a cursor on the shared edge of two adjacent slots counts for
        // only one of them.
        if (mx >= x && mx < x + 18 && my >= y && my < y + 18) hovered = s;
    }

    /**
     * Horizontal run of slots joined by separators, with an optional label line above.
     */
    private class Row implements El {
        final @Nullable Component label;
        final List<ItemStack> items;
        final boolean recipe;

        Row(@Nullable Component label, List<ItemStack> items, boolean recipe) {
            this.label = label;
            this.items = items;
            this.recipe = recipe;
        }

        public int height() {
            // 18 px for the slots, plus 10 when a label line is drawn above them.
            return 18 + (label != null ? 10 : 0);
        }

        public void draw(GuiGraphicsExtractor g, int x, int y, int mx, int my) {
            if (label != null) {
                g.text(font, label, x, y, TITLE, false);
                y += 10;
            }
            int n = items.size();
            // Recipe rows start at the left edge; other rows are centred in the text column.
            int w = n * 18 + (n - 1) * 10;
            // Each slot takes 18 px and each gap 10. E.g. three items give w = 54 + 20 = 74, so a
            // centred row starts at x + 20.
            int cx = recipe ? x : x + (TEXT_W - w) / 2;
            for (int i = 0; i < n; i++) {
                slot(g, items.get(i), cx, y, mx, my);
                cx += 18;
                if (i < n - 1) {
                    // In recipe rows only the gap before the last slot is "=", e.g. four items
                    // give "+", "+", "=". Other rows use "+" everywhere.
                    String sep = recipe && i == n - 2 ? "=" : "+";
                    // The separator is centred in its 10 px gap and lowered 5 px to sit near the
                    // middle of the slot.
                    g.text(font, sep, cx + (10 - font.width(sep)) / 2, y + 5, MUTED, false);
                    cx += 10;
                }
            }
        }
    }

    /** 3×3 crafting grid with an arrow to the result slot. */
    private class Grid implements El {
        /**
         * Must hold at least three strings of at least three characters, since draw reads rows 0–2
         * and columns 0–2 by index.
         */
        final String[] pattern;
        final Map<Character, net.minecraft.world.item.Item> key;
        final ItemStack result;

        Grid(String[] pattern, Map<Character, net.minecraft.world.item.Item> key,
             ItemStack result) {
            this.pattern = pattern;
            this.key = key;
            this.result = result;
        }

        public int height() {
            return 54;
        }

        public void draw(GuiGraphicsExtractor g, int x, int y, int mx, int my) {
            int gx = x + 6; // 54-wide grid + 8 arrow + 22 result in a 114 column
            for (int r = 0; r < 3; r++)
                for (int c = 0; c < 3; c++) {
                    // A character that is not in the key, such as a space, gives null and so an
                    // empty slot.
                    net.minecraft.world.item.Item it = key.get(pattern[r].charAt(c));
                    slot(g, it == null ? ItemStack.EMPTY : new ItemStack(it),
                            gx + c * 18, y + r * 18, mx, my);
                }
            g.text(font, "→", gx + 54 + 8, y + 23, MUTED, false); // the recipe arrow
            // The result is in the middle row, 22 px past the grid's right edge.
            slot(g, result, gx + 54 + 22, y + 18, mx, my);
        }
    }

    /** Live 3D model of the entity, turned towards the cursor. */
    private class Figure implements El {
        /**
         * Both the cache key into dummies and the type that create builds.
         */
        final EntityType<? extends LivingEntity> type;
        final int h;

        Figure(EntityType<? extends LivingEntity> type, int h) {
            this.type = type;
            this.h = h;
        }

        public int height() {
            return h;
        }

        public void draw(GuiGraphicsExtractor g, int x, int y, int mx, int my) {
            Minecraft mc = Minecraft.getInstance();
            // Without a loaded level nothing is drawn, but the element's height is still reserved.
            if (mc.level == null) return;
            // If create returns null, computeIfAbsent stores nothing and returns null, so creation
            // is tried again on the next frame.
            LivingEntity e = dummies.computeIfAbsent(type, k -> {
                LivingEntity d = type.create(mc.level, EntitySpawnReason.LOAD);
                // Each dummy gets its own negative id: the first -7000, the next -7001, taken from
                // the map size before the new entry is added.
                if (d != null) d.setId(-7000 - dummies.size());
                if (d instanceof EreshkigalEntity)
                    // Ereshkigal is shown holding Kur
                    d.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ValtaRen.KUR));
                return d;
            });
            if (e == null) return;
            // Body, head and pitch follow the cursor relative to the figure's centre.
            int x0 = x + TEXT_W / 2 - 30, x1 = x + TEXT_W / 2 + 30;
            int y0 = y, y1 = y + h;
            float cx = (x0 + x1) / 2f, cy = (y0 + y1) / 2f;
            // The cursor offset from the box centre, scaled by 40, becomes an angle. E.g. a cursor
            // 40 px left of centre gives atan(1) ≈ 0.785, which times 20 is about 15.7° of turn.
            // The result is limited to about ±31° because atan stays below π/2.
            float xa = (float) Math.atan((cx - mx) / 40f);
            float ya = (float) Math.atan((cy - my) / 40f);
            // A half turn about Z, with the pitch rotation xr multiplied in; xr is also passed on
            // separately to the entity draw.
            Quaternionf rot = new Quaternionf().rotateZ(Mth.PI);
            Quaternionf xr = new Quaternionf().rotateX(ya * 20f * Mth.DEG_TO_RAD);
            rot.mul(xr);
            EntityRenderer<LivingEntity, ?> renderer = mc.getEntityRenderDispatcher().getRenderer(e);
            EntityRenderState rs;
            // If building the render state throws, the figure is skipped for this frame only.
            try {
                rs = renderer.createRenderState(e, 1f);
            } catch (RuntimeException ex) {
                return;
            }
            // Clears shadow pieces and the outline colour before the state is drawn in the GUI.
            rs.shadowPieces.clear();
            rs.outlineColor = 0;
            float height = 1.8f;
            // For render states of this type the scale is set to 1 and the model is treated as 2
            // blocks tall instead of 1.8.
            if (rs instanceof ValtaRenRenderState kp) {
                kp.proteaScale = 1f;
                height = 2f;
            }
            if (rs instanceof LivingEntityRenderState ls) {
                // The body faces the viewer (180°) plus the cursor turn; the head turns the same
                // way and pitches against the vertical offset.
                ls.bodyRot = 180f + xa * 20f;
                ls.yRot = xa * 20f;
                ls.xRot = -ya * 20f;
                ls.boundingBoxWidth = 0.6f;
                ls.boundingBoxHeight = height;
                ls.scale = 1f;
            }
            // Pixels per block that fit the model in the box less 4 px, e.g. (62 - 4) / 1.8 ≈
            // 32.2, or 29 when the height is 2.
            float size = (h - 4) / height;
            // The offset of half the height plus 0.0625 centres the model vertically in its box.
            g.entity(rs, size, new org.joml.Vector3f(0f, height / 2f + 0.0625f, 0f),
                    rot, xr, x0, y0, x1, y1);
        }
    }
}
