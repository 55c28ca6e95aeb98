// Stand-in for the game's drawing context (Minecraft is not available here). It is no renderer: it keeps
// the strings drawn in one frame, as "x y text", leaving out those outside the scissor area.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    public final List<String> strings = new ArrayList<>();
    private int[] scissor;

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        // Only one area is kept, so nested areas replace rather than intersect as in the game.
        scissor = new int[]{x1, y1, x2, y2};
    }

    public void m_280618_() {
        scissor = null;
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        boolean inside = scissor == null || (x < scissor[2] && x + font.m_92895_(text) > scissor[0]
                && y < scissor[3] && y + font.f_92710_ > scissor[1]);
        if (inside && !text.isEmpty()) strings.add(x + " " + y + " " + text);
        return x + font.m_92895_(text);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280488_(font, text.text, x, y, color);
    }
}
