// Stand-in for Minecraft 1.21.1: GUI drawing; here every fill, blit, string, item and tooltip is recorded.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color) {}
    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {}
    public record Text(String text, int x, int y, int color, boolean shadow) {}
    public record Item(ItemStack stack, int x, int y) {}
    public record Tooltip(List<Component> lines, int x, int y) {}

    /** Host reading: everything drawn, in order per kind. */
    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<Tooltip> tooltips = new ArrayList<>();

    /**
     * Corners are recorded as passed; the game's fill first reorders each pair.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) { fills.add(new Fill(x1, y1, x2, y2, color)); }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
        blit(texture, x, y, u, v, w, h, 256, 256);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        blits.add(new Blit(texture, x, y, u, v, w, h, texW, texH));
    }

    /** Returns the x just past the text, as the game does. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x, y, color, shadow));
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void renderItem(ItemStack stack, int x, int y) { items.add(new Item(stack, x, y)); }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        tooltips.add(new Tooltip(List.copyOf(lines), x, y));
    }
}
