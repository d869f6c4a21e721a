// Stand-in for Minecraft 1.21.1: a styled line of text, read code point by code point.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            // Sends UTF-16 units one by one, so a surrogate pair arrives as two halves, unlike the
            // game, which joins them into code points.
            for (int i = 0; i < text.length(); i++) if (!sink.accept(i, style, text.charAt(i))) return false;
            return true;
        };
    }
}
