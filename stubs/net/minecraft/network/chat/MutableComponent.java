// Stand-in for Minecraft 1.21.1: chat text with siblings and a style; translatable text reads
// through the client's Language.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text, key;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key) { this.text = text; this.key = key; }

    /** The translation key, or null for literal text. */
    public String getKey() { return key; }

    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent withStyle(ChatFormatting f) { style = style.withColor(f); return this; }
    public MutableComponent withStyle(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public MutableComponent withStyle(Style s) { style = s; return this; }

    @Override public Style getStyle() { return style; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : Language.getInstance().getOrDefault(key));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /**
     * Gives the shown text, while the game's toString prints the component's structure instead.
     */
    @Override public String toString() { return getString(); }
}
