// Stand-in for the game's font (Minecraft is not available here): every character is 6 pixels wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** Splits the text into lines no wider than maxWidth, between words where it can. */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String joined = line.isEmpty() ? word : line + " " + word;
            if (joined.length() <= perLine) {
                line = joined;
                continue;
            }
            if (!line.isEmpty()) lines.add(new FormattedCharSequence(line));
            for (line = word; line.length() > perLine; line = line.substring(perLine)) {
                lines.add(new FormattedCharSequence(line.substring(0, perLine)));
            }
        }
        lines.add(new FormattedCharSequence(line));
        return lines;
    }
}
