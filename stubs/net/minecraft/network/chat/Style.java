// Stand-in for Minecraft 1.21.1: text style (only the colour is kept).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);
    private final Integer color;

    private Style(Integer color) { this.color = color; }

    /**
     * The colour is a plain Integer here; the game's getColor gives a TextColor.
     */
    public Integer getColor() { return color; }
    public Style withColor(int rgb) { return new Style(rgb); }
    public Style withColor(ChatFormatting f) { return new Style(f.getColor()); }

    @Override public boolean equals(Object o) { return o instanceof Style s && java.util.Objects.equals(s.color, color); }
    @Override public int hashCode() { return java.util.Objects.hashCode(color); }
}
