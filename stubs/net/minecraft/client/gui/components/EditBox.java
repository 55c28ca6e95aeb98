// Stand-in for the game's text input box (Minecraft is not available here).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    @Override
    public boolean charTyped(char c) {
        if (!m_93696_() || c < ' ' || value.length() >= maxLength) return false;
        // Appends at the end, whereas the game's box inserts at its cursor.
        value += c;
        return true;
    }

    /** The value, with the cursor "_" while the box has the focus. */
    @Override
    public void render(GuiGraphics graphics, Font font) {
        graphics.m_280488_(font, m_93696_() ? value + "_" : value, x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }
}
