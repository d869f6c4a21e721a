// Stand-in for Minecraft 1.21.1: text metrics, fixed-width (6 px per character, lines 9 px high).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * 6; }

    public int width(FormattedText text) { return width(text.getString()); }

    /** The longest prefix that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth) / 6));
    }

    /** Lines broken at spaces to fit maxWidth; a word wider than that is cut. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        // Every line gets only the outer style; the game's splitter keeps each part's own style.
        Style style = text instanceof Component c ? c.getStyle() : Style.EMPTY;
        List<FormattedCharSequence> out = new ArrayList<>();
        String line = null;
        // Newlines do not break lines here, unlike the game's splitter.
        for (String word : text.getString().split(" ", -1)) {
            if (line != null && width(line + " " + word) <= maxWidth) {
                line += " " + word;
                continue;
            }
            if (line != null) out.add(FormattedCharSequence.forward(line, style));
            line = word;
            while (width(line) > maxWidth && line.length() > 1) {
                int n = Math.max(1, plainSubstrByWidth(line, maxWidth).length());
                out.add(FormattedCharSequence.forward(line.substring(0, n), style));
                line = line.substring(n);
            }
        }
        out.add(FormattedCharSequence.forward(line, style));
        return out;
    }
}
